/*
 * Lets the user draw over one image from the shared edit history and saves the drawn result as a
 * new step. initView reads the step index from the intent and loads that bitmap from
 * PickerResources.bitmapPool into the BeautifyImageView. It then wires the eraser toggle, the
 * width seek bar and the colour list, and each change re-sends paintColor and paintWidth to the
 * view. Done drops any steps after the current one before it appends the view's current bitmap, so
 * the pool works like an undo history, while close leaves the pool untouched.
 */
package com.teldetro.screenshot.king.activity.picture.edit

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.teldetro.screenshot.king.R
import com.teldetro.screenshot.king.ViewIds
import com.teldetro.screenshot.king.ads.AdBaseActivity
import com.teldetro.screenshot.king.adapter.PictureColorAdapter
import com.teldetro.screenshot.king.util.PickerResources
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.yyx.beautifylib.view.BeautifyImageView

/**
 * 涂鸦Activity
 */
class GraffitiActivity : AdBaseActivity() {

    // 画笔颜色
    private var paintColor = Color.WHITE

    // 画笔宽度
    private var paintWidth = 5f

    // view缓存
    private var viewCache: HashMap<Int, View?>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_picture_edit_graffiti
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun initView() {
        // 获取当前图片编辑步骤
        val currentStep = intent.getIntExtra("currentStep", -1)
        // A missing extra gives -1, so the screen closes before bitmapPool is ever indexed.
        if (currentStep == -1) {
            finish()
            return
        }
        // 初始化状态栏
        initStatusBar()
        // 展示图片
        (findCachedView(ViewIds.biv_picture_edit) as BeautifyImageView).setImage(PickerResources.bitmapPool[currentStep])
        // 设置画笔
        (findCachedView(ViewIds.biv_picture_edit) as BeautifyImageView).isPaint(true)
        (findCachedView(ViewIds.biv_picture_edit) as BeautifyImageView).updatePaintView(paintColor, paintWidth)
        // 点击橡皮擦模式
        (findCachedView(ViewIds.cb_picture_edit_eraser) as CheckBox).setOnCheckedChangeListener { button, isCheck ->
            (findCachedView(ViewIds.biv_picture_edit) as BeautifyImageView).setEraser(isCheck)
        }
        // 画笔粗细
        (findCachedView(ViewIds.sb_picture_edit_item) as SeekBar).setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Width is read only when the drag ends, not on every progress tick. Progress is
                // offset by 5, so progress 0 gives 5f, the starting width, and progress 20 gives
                // 25f.
                paintWidth = (findCachedView(ViewIds.sb_picture_edit_item) as SeekBar).progress + 5f
                (findCachedView(ViewIds.biv_picture_edit) as BeautifyImageView).updatePaintView(paintColor, paintWidth)
            }
        })
        // 画笔颜色
        val adapter = PictureColorAdapter(PickerResources.getColorList())
        // paintColor is updated first so that updatePaintView gets the new colour together with
        // the current width. The adapter then moves its selected position.
        adapter.setOnItemClickListener { adapter1, view, i ->
            paintColor = adapter.getItem(i) as Int
            (findCachedView(ViewIds.biv_picture_edit) as BeautifyImageView).updatePaintView(paintColor, paintWidth)
            adapter.setSelectedPosition(i)
        }
        (findCachedView(ViewIds.recycler_picture_edit_item) as RecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (findCachedView(ViewIds.recycler_picture_edit_item) as androidx.recyclerview.widget.RecyclerView).adapter = adapter
        ((findCachedView(ViewIds.recycler_picture_edit_item) as RecyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // 关闭
        (findCachedView(ViewIds.btn_picture_edit_close) as QMUIAlphaImageButton).setOnClickListener {
            finish()
        }
        // 完成
        (findCachedView(ViewIds.btn_picture_edit_done) as QMUIAlphaImageButton).setOnClickListener {

            // 没有处于底部的情况刷新底部数据
            if (currentStep < PickerResources.bitmapPool.size - 1) {
                // Removes the steps after currentStep so that it becomes the last one. With size 5
                // and currentStep 1 the loop runs for index 1..3, removes three items and keeps
                // indices 0–1, so the new bitmap lands at index 2.
                for (index in 1 until PickerResources.bitmapPool.size - currentStep) {
                    PickerResources.bitmapPool.removeLast()
                }
            }
            // Appending after the trim places the drawn image directly after the step that was
            // edited.
            PickerResources.bitmapPool.addLast((findCachedView(ViewIds.biv_picture_edit) as BeautifyImageView).currentBitmap)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Looks up each view once and caches it by id. A null lookup is stored too, but a null entry
     * counts as missing, so findViewById runs again on the next call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }
}
