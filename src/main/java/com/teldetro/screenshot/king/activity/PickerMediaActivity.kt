/*
 * Lets the user pick images, videos or audio from device storage in a four-column grid and hands
 * the chosen items back to the caller. initView reads the PickerMediaParameter extra, builds the
 * PickerAdapter, then requests MANAGE_EXTERNAL_STORAGE. Once it is granted, loadMedia routes by
 * type to a MediaLoader call whose callback fills the adapter and switches between the grid and
 * the empty view. checkPermissionOnResume reloads whenever the permission is granted, and
 * confirmSelection checks the selection count before returning it with result code 1000.
 */
package com.teldetro.screenshot.king.activity

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.teldetro.screenshot.king.R
import com.teldetro.screenshot.king.ViewIds
import com.teldetro.screenshot.king.ads.AdBaseActivity
import com.teldetro.screenshot.king.adapter.PickerAdapter
import com.teldetro.screenshot.king.entity.MediaModel
import com.teldetro.screenshot.king.entity.PickerMediaParameter
import com.teldetro.screenshot.king.util.MediaLoader
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import lib.permission.request.PermissionCallback
import lib.permission.request.PermissionRequester

class PickerMediaActivity : AdBaseActivity() {
    /**
     * Type 1 means images, 2 means videos and any other value means audio; max and min bound the
     * selection size.
     */
    private lateinit var pickerMediaParameter: PickerMediaParameter
    /**
     * A display word for the media kind, built into every title, prompt and empty-state message.
     */
    private lateinit var title: String
    private lateinit var adapter: PickerAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_picker_media
    }

    override fun initView() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addRightTextButton("确定", R.id.top_bar_right_text).setOnClickListener {
            confirmSelection()
        }
        // A missing extra falls back to a default PickerMediaParameter, so the activity still
        // opens.
        pickerMediaParameter = intent.getParcelableExtra<PickerMediaParameter>("PickerMediaOptions") ?: PickerMediaParameter()
        title = when (pickerMediaParameter.type) {
            1 -> "图片"
            2 -> "视频"
            else -> "音频"
        }
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("选择$title")

        // If the "PickerMedia" list is present and non-empty, it is passed as the adapter's third
        // argument. A missing or empty list builds the two-argument adapter instead. Both branches
        // attach the same selection listener.
        adapter = intent.getParcelableArrayListExtra<MediaModel>("PickerMedia")
            ?.takeIf { it.isNotEmpty() }
            ?.let { PickerAdapter(ArrayList(), pickerMediaParameter.max, it).apply { setOnSelectionChangedListener(object : PickerAdapter.OnSelectionChangedListener {
                override fun onSelectionChanged() {
                    // The message states the maximum. For example, max 9 with type 1 shows
                    // "最多9张图片", and type 2 shows "最多9个视频".
                    showTopBarMessage(findViewById<QMUITopBarLayout>(ViewIds.topBar),"最多"+pickerMediaParameter.max+(if (pickerMediaParameter.type==1) "张" else "个")+title)
                }
            })}} ?: PickerAdapter(ArrayList(), pickerMediaParameter.max).apply { setOnSelectionChangedListener(object : PickerAdapter.OnSelectionChangedListener {
                override fun onSelectionChanged() {
                    showTopBarMessage(findViewById<QMUITopBarLayout>(ViewIds.topBar),"最多"+pickerMediaParameter.max+(if (pickerMediaParameter.type==1) "张" else "个")+title)
                }
            }) }

        findViewById<RecyclerView>(ViewIds.recyclerPickerMedia).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(ViewIds.recyclerPickerMedia).adapter = adapter
        (findViewById<RecyclerView>(ViewIds.recyclerPickerMedia).itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)

        // The media only loads when every requested permission is granted. A partial grant or a
        // denial shows the prompt instead.
        PermissionRequester.with(this).apply {
            permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            request(object : PermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) loadMedia() else showPermissionPrompt()
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    showPermissionPrompt()
                }
            })
        }
        showBannerAd(findViewById<FrameLayout>(ViewIds.adContainer))
    }

    /**
     * Returning from the settings screen passes through here, so a permission granted there
     * triggers a fresh load with a loading indicator.
     */
    override fun checkPermissionOnResume() {
        super.checkPermissionOnResume()
        if (PermissionRequester.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            findViewById<QMUIEmptyView>(ViewIds.emptyView).show(true, "正在加载...", null, null, null)
            loadMedia()
        }
    }
    private fun showPermissionPrompt() {
        // The empty view's button sends the user to the system settings for this permission.
        findViewById<QMUIEmptyView>(ViewIds.emptyView).show(false,"未授予访问存储权限，无法访问本地$title！", "", "去授权", object : View.OnClickListener {
            override fun onClick(v: View) {
                PermissionRequester.openSettings(this@PickerMediaActivity, Manifest.permission.MANAGE_EXTERNAL_STORAGE) }
        })
    }
    private fun loadMedia() {
        when (pickerMediaParameter.type) {
            1 -> loadImageMedia()
            2 -> loadVideoMedia()
            else -> loadAudioMedia()
        }
    }

    private fun loadImageMedia() {
        MediaLoader.loadImages(this, object : MediaLoader.LoadCallback {
            override fun onLoaded(medias: ArrayList<MediaModel>) {
                // The adapter's data is set before updateEmptyState, because that method decides
                // visibility from adapter.itemCount.
                adapter.setData(medias)
                updateEmptyState()
            }
        })
    }

    private fun loadVideoMedia() {
        MediaLoader.loadVideos(this, object : MediaLoader.LoadCallback {
            override fun onLoaded(medias: ArrayList<MediaModel>) {
                adapter.setData(medias)
                updateEmptyState()
            }
        })
    }

    private fun loadAudioMedia() {
        MediaLoader.loadAudio(this, object : MediaLoader.LoadCallback {
            override fun onLoaded(medias: ArrayList<MediaModel>) {
                adapter.setData(medias)
                updateEmptyState()
            }
        })
    }

    /**
     * The grid becomes visible only when there is at least one item; otherwise the empty view
     * shows "暂无" plus the title.
     */
    private fun updateEmptyState() {
        if (adapter.itemCount > 0) {
            findViewById<QMUIEmptyView>(ViewIds.emptyView).hide()
            findViewById<RecyclerView>(ViewIds.recyclerPickerMedia).visibility = View.VISIBLE
        } else {
            findViewById<QMUIEmptyView>(ViewIds.emptyView).show(false,"暂无$title", null, null, null)
        }
    }

    private fun confirmSelection() {
        if (adapter.getSelectedItems().isEmpty()) {
            showTopBarMessage(findViewById<QMUITopBarLayout>(ViewIds.topBar),"请选择$title")
            return
        }
        // This runs only after the empty check. For example, with min 3 and 2 images selected, it
        // shows "最少3张图片" and does not return.
        if (adapter.getSelectedItems().size < pickerMediaParameter.min) {
            val unit = if (pickerMediaParameter.type == 1) "张" else  "个"
            showTopBarMessage(findViewById<QMUITopBarLayout>(ViewIds.topBar),"最少${pickerMediaParameter.min}$unit$title")
            return
        }
        // The selected items go back under the same key used for the incoming parameter, with
        // result code 1000.
        Intent().apply { putExtra("PickerMediaOptions", adapter.getSelectedItems()) }.also {
            setResult(1000, it)
            finish()
        }
    }
}
