/*
 * Supplies fixed picker resources: a color palette and two lists of mipmap resource ids. Each list
 * is built as a new ArrayList on every call, so callers may change their copy without affecting
 * others. Entry order is fixed, so an index maps to the same entry on every call. It also exposes
 * one shared static bitmap list.
 */
package com.teldetro.screenshot.king.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.teldetro.screenshot.king.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PickerResources {
    /**
     * Shared and mutable, and LinkedList is not synchronized. This class never adds to or reads
     * from it, so filling, reading and clearing it is up to callers, and use from more than one
     * thread needs outside locking.
     */
    public final static LinkedList<Bitmap> bitmapPool = new LinkedList<>();


    /**
     * Returns 14 ARGB ints: white and black first, then twelve parsed colors, so index 0 is always
     * white and index 1 black.
     */
    public static List<Integer> getColorList() {

        List<Integer> colors = new ArrayList<>();

        colors.add(Color.WHITE);
        colors.add(Color.BLACK);

        // parseColor runs on every call, and a six-digit #RRGGBB string gives a fully opaque
        // color.
        colors.add(Color.parseColor("#D84528"));
        colors.add(Color.parseColor("#EBB75B"));
        colors.add(Color.parseColor("#F5E64D"));
        colors.add(Color.parseColor("#C5F158"));
        colors.add(Color.parseColor("#4CA732"));
        colors.add(Color.parseColor("#5FC4EE"));
        colors.add(Color.parseColor("#3773EB"));
        colors.add(Color.parseColor("#1334B6"));
        colors.add(Color.parseColor("#8559E8"));
        colors.add(Color.parseColor("#E697EF"));
        colors.add(Color.parseColor("#E16E8B"));
        colors.add(Color.parseColor("#D93BAE"));

        return colors;
    }


    /**
     * Returns 40 mipmap ids, xiao01 to xiao40 in order, so position i holds xiao(i+1). For
     * example, index 0 is xiao01 and index 39 is xiao40.
     */
    public static List<Integer> getXiaoImageList() {

        List<Integer> images = new ArrayList<>();

        images.add(R.mipmap.xiao01);
        images.add(R.mipmap.xiao02);
        images.add(R.mipmap.xiao03);
        images.add(R.mipmap.xiao04);
        images.add(R.mipmap.xiao05);
        images.add(R.mipmap.xiao06);
        images.add(R.mipmap.xiao07);
        images.add(R.mipmap.xiao08);
        images.add(R.mipmap.xiao09);
        images.add(R.mipmap.xiao10);
        images.add(R.mipmap.xiao11);

        images.add(R.mipmap.xiao12);
        images.add(R.mipmap.xiao13);
        images.add(R.mipmap.xiao14);
        images.add(R.mipmap.xiao15);
        images.add(R.mipmap.xiao16);
        images.add(R.mipmap.xiao17);
        images.add(R.mipmap.xiao18);
        images.add(R.mipmap.xiao19);
        images.add(R.mipmap.xiao20);

        images.add(R.mipmap.xiao21);
        images.add(R.mipmap.xiao22);
        images.add(R.mipmap.xiao23);
        images.add(R.mipmap.xiao24);
        images.add(R.mipmap.xiao25);
        images.add(R.mipmap.xiao26);
        images.add(R.mipmap.xiao27);
        images.add(R.mipmap.xiao28);

        images.add(R.mipmap.xiao29);
        images.add(R.mipmap.xiao30);
        images.add(R.mipmap.xiao31);

        images.add(R.mipmap.xiao32);
        images.add(R.mipmap.xiao33);
        images.add(R.mipmap.xiao34);
        images.add(R.mipmap.xiao35);
        images.add(R.mipmap.xiao36);
        images.add(R.mipmap.xiao37);
        images.add(R.mipmap.xiao38);
        images.add(R.mipmap.xiao39);
        images.add(R.mipmap.xiao40);

        return images;
    }

    /**
     * Same shape as getXiaoImageList: 40 ids, da01 to da40, so both lists have equal length and
     * matching numbering by index. For example, position 4 holds xiao05 in one list and da05 in
     * the other.
     */
    public static List<Integer> getDaImageList() {

        List<Integer> images = new ArrayList<>();

        images.add(R.mipmap.da01);
        images.add(R.mipmap.da02);
        images.add(R.mipmap.da03);
        images.add(R.mipmap.da04);
        images.add(R.mipmap.da05);
        images.add(R.mipmap.da06);
        images.add(R.mipmap.da07);
        images.add(R.mipmap.da08);
        images.add(R.mipmap.da09);
        images.add(R.mipmap.da10);
        images.add(R.mipmap.da11);

        images.add(R.mipmap.da12);
        images.add(R.mipmap.da13);
        images.add(R.mipmap.da14);
        images.add(R.mipmap.da15);
        images.add(R.mipmap.da16);
        images.add(R.mipmap.da17);
        images.add(R.mipmap.da18);
        images.add(R.mipmap.da19);
        images.add(R.mipmap.da20);

        images.add(R.mipmap.da21);
        images.add(R.mipmap.da22);
        images.add(R.mipmap.da23);
        images.add(R.mipmap.da24);
        images.add(R.mipmap.da25);
        images.add(R.mipmap.da26);
        images.add(R.mipmap.da27);
        images.add(R.mipmap.da28);

        images.add(R.mipmap.da29);
        images.add(R.mipmap.da30);
        images.add(R.mipmap.da31);

        images.add(R.mipmap.da32);
        images.add(R.mipmap.da33);
        images.add(R.mipmap.da34);
        images.add(R.mipmap.da35);
        images.add(R.mipmap.da36);
        images.add(R.mipmap.da37);
        images.add(R.mipmap.da38);
        images.add(R.mipmap.da39);
        images.add(R.mipmap.da40);

        return images;
    }


}
