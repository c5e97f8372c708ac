/*
 * Lets the user place one text sticker on an image from the shared edit history, pick its font and
 * colour, and save the result as a new step. initView loads the bitmap at the intent's
 * currentStep, fills a font grid from the assets and a colour strip, and uses a radio group to
 * switch which list is visible. The textSticker field holds the single sticker. Clicking the
 * placeholder text or the sticker opens showWrittenDialog, whose confirm creates the sticker the
 * first time and edits it afterwards. Deleting the sticker clears the field and shows the
 * placeholder again. Done trims later steps and appends the view's bitmap.
 */
package com.teldetro.screenshot.king.activity.picture.edit

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.teldetro.screenshot.king.R
import com.teldetro.screenshot.king.ViewIds
import com.teldetro.screenshot.king.ads.AdBaseActivity
import com.teldetro.screenshot.king.adapter.FontAdapter
import com.teldetro.screenshot.king.adapter.PictureColorAdapter
import com.teldetro.screenshot.king.util.PickerResources
import com.teldetro.screenshot.king.view.PictureEditWrittenDialog
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.yyx.beautifylib.sticker.Sticker
import com.yyx.beautifylib.sticker.TextSticker
import com.yyx.beautifylib.view.BeautifyImageView

/**
 * 文字Activity
 */
class WrittenActivity : AdBaseActivity() {

    // 颜色
    private var textColor = Color.WHITE

    // 字体
    private var typeface: Typeface? = Typeface.DEFAULT

    /**
     * Created on the first showWrittenDialog call and reused after that, so its confirm listener
     * is registered only once.
     */
    private var textDialog: PictureEditWrittenDialog? = null

    // 贴纸
    private var textSticker: TextSticker? = null

    // view缓存
    private var viewCache: HashMap<Int, View?>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_picture_edit_written
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun initView() {
        // 获取当前图片编辑步骤
        val currentStep = intent.getIntExtra("currentStep", -1)
        // Without a valid step index the screen closes before bitmapPool is touched.
        if (currentStep == -1) {
            finish()
            return
        }
        // 初始化状态栏
        initStatusBar()
        // 展示图片
        (findCachedView(ViewIds.biv_picture_edit) as BeautifyImageView).setImage(PickerResources.bitmapPool[currentStep])
        (findCachedView(ViewIds.biv_picture_edit) as BeautifyImageView).setOnStickerClickListener(object : BeautifyImageView.OnStickerClickListener {
            override fun onStickerClicked(sticker: Sticker?) {
                showWrittenDialog()
            }
        })
        (findCachedView(ViewIds.biv_picture_edit) as BeautifyImageView).setOnStickerDeleteListener(object : BeautifyImageView.OnStickerDeleteListener {
            override fun onStickerDeleted(sticker: Sticker?) {
                // Once the field is cleared, the next confirmed text creates a new sticker, and
                // the visible placeholder can be tapped to add it.
                textSticker = null
                (findCachedView(ViewIds.tv_picture_edit_item) as TextView).visibility = View.VISIBLE
            }
        })
        (findCachedView(ViewIds.rg_picture_edit_item) as RadioGroup).setOnCheckedChangeListener { radioGroup, i ->
            when (i) {
                R.id.rb_picture_edit_item1 -> {
                    (findCachedView(ViewIds.recycler_picture_edit_item1) as androidx.recyclerview.widget.RecyclerView).visibility = View.VISIBLE
                    (findCachedView(ViewIds.recycler_picture_edit_item2) as androidx.recyclerview.widget.RecyclerView).visibility = View.GONE
                }
                R.id.rb_picture_edit_item2 -> {
                    (findCachedView(ViewIds.recycler_picture_edit_item1) as androidx.recyclerview.widget.RecyclerView).visibility = View.GONE
                    (findCachedView(ViewIds.recycler_picture_edit_item2) as androidx.recyclerview.widget.RecyclerView).visibility = View.VISIBLE
                }
            }
        }
        // 字体
        val font = ArrayList<String>()
        // The first entry has no path, and the click handler maps a blank name to
        // Typeface.DEFAULT, so position 0 selects the default font.
        font.add("")
        // Each file under assets/fonts becomes an asset path for Typeface.createFromAsset. The !!
        // throws if list returns null.
        for (name in assets.list("fonts")!!) {
            font.add("fonts/$name")
        }
        val adapter = FontAdapter(font)
        adapter.setOnItemClickListener { _, _, i ->
            adapter.setCheckedPosition(i)
            // The typeface is rebuilt from the asset on every click. It is applied to the
            // placeholder and to the sticker if one exists, and replaceSticker then makes the view
            // show the change.
            val name = adapter.getItem(i) as String?
            typeface = if (name?.isNotEmpty() == true) {
                Typeface.createFromAsset(assets, name)
            } else {
                Typeface.DEFAULT
            }
            (findCachedView(ViewIds.tv_picture_edit_item) as TextView).typeface = typeface
            textSticker?.let {
                it.setTypeface(typeface)
            }
            (findCachedView(ViewIds.biv_picture_edit) as BeautifyImageView).replaceSticker(textSticker)
        }
        (findCachedView(ViewIds.recycler_picture_edit_item1) as androidx.recyclerview.widget.RecyclerView).layoutManager = GridLayoutManager(this, 5)
        (findCachedView(ViewIds.recycler_picture_edit_item1) as androidx.recyclerview.widget.RecyclerView).adapter = adapter
        ((findCachedView(ViewIds.recycler_picture_edit_item1) as RecyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // 颜色
        val adapter2 = PictureColorAdapter(PickerResources.getColorList())
        adapter2.setOnItemClickListener { adapter1, view, i ->
            adapter2.setSelectedPosition(i)
            // The colour follows the same path as the font. The placeholder and any existing
            // sticker take the new colour, and the current value is kept for the next sticker or
            // dialog.
            textColor = adapter2.getItem(i) as Int
            (findCachedView(ViewIds.tv_picture_edit_item) as TextView).setTextColor(textColor)
            textSticker?.let {
                it.setTextColor(textColor)
            }
            (findCachedView(ViewIds.biv_picture_edit) as BeautifyImageView).replaceSticker(textSticker)
        }
        (findCachedView(ViewIds.recycler_picture_edit_item2) as androidx.recyclerview.widget.RecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (findCachedView(ViewIds.recycler_picture_edit_item2) as androidx.recyclerview.widget.RecyclerView).adapter = adapter2
        ((findCachedView(ViewIds.recycler_picture_edit_item2) as RecyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // 添加文字
        (findCachedView(ViewIds.tv_picture_edit_item) as TextView).setOnClickListener {
            showWrittenDialog()
        }
        // 关闭
        (findCachedView(ViewIds.btn_picture_edit_close) as QMUIAlphaImageButton).setOnClickListener {
            finish()
        }
        // 完成
        (findCachedView(ViewIds.btn_picture_edit_done) as QMUIAlphaImageButton).setOnClickListener {
            // 没有处于底部的情况刷新底部数据
            if (currentStep < PickerResources.bitmapPool.size - 1) {
                // The same trim as in the drawing screen: with size 4 and currentStep 2 one item
                // is removed, so the new bitmap follows step 2.
                for (index in 1 until PickerResources.bitmapPool.size - currentStep) {
                    PickerResources.bitmapPool.removeLast()
                }
            }
            PickerResources.bitmapPool.addLast((findCachedView(ViewIds.biv_picture_edit) as BeautifyImageView).currentBitmap)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * 文字编辑弹窗
     */
    private fun showWrittenDialog() {
        if (textDialog == null) {
            textDialog = PictureEditWrittenDialog(this)
            textDialog?.setOnClickBottomListener(object : PictureEditWrittenDialog.OnClickBottomListener {
                override fun onPositiveClick(text: String) {

                    // Empty text is ignored, which leaves any existing sticker and the placeholder
                    // as they were.
                    if (text.isEmpty()) return

                    (findCachedView(ViewIds.tv_picture_edit_item) as TextView).visibility = View.GONE

                    // The first confirmation creates the sticker with the current colour and
                    // typeface. Later confirmations set the new text, call resizeText, and replace
                    // the sticker in the view.
                    if (textSticker == null) {
                        textSticker = (findCachedView(ViewIds.biv_picture_edit) as BeautifyImageView).addTextSticker(text, textColor, typeface)
                    } else {
                        textSticker?.setText(text)
                        textSticker?.resizeText()
                        (findCachedView(ViewIds.biv_picture_edit) as BeautifyImageView).replaceSticker(textSticker)
                    }
                }
            })
        }
        // Font and colour are pushed on every show, not only when the dialog is created, so the
        // dialog reflects the latest picks.
        textDialog?.setContentTypeface(typeface)
        textDialog?.setContentColor(textColor)
        textDialog?.show()
    }

    /**
     * Caches views by id. A null result is stored, but it is looked up again on the next call
     * because a null entry counts as missing.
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
