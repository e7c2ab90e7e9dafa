/*
 * Shows an overlay picker with three controls: a horizontal list of overlay images, a second list
 * of blend modes and an intensity slider, and writes each choice into OverlaySettings before
 * marking the preview dirty. onAttached builds both adapters, preselects entries from the current
 * settings, and slides the slider and the mode bar in or out depending on whether an overlay other
 * than NONE_BACKDROP is active. Clicks on the overlay list go to onOverlayItemSelected, which
 * writes the settings first and then calls updateOverlaySettings to pull the blend selection and
 * intensity back into the controls. The slider and the mode bar each keep their running animator,
 * so a new show or hide cancels the old one. A TimeOut hides the mode bar after a blend list touch
 * or an overlay selection while HIDE_BLEND_MODE_AFTER_TIME is true.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.Toast
import ly.img.android.IMGLY
import ly.img.android.pesdk.backend.model.config.OverlayAsset
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay
import ly.img.android.pesdk.ui.overlay.R
import ly.img.android.pesdk.ui.panels.item.BlendModeItem
import ly.img.android.pesdk.ui.panels.item.OverlayItem
import ly.img.android.pesdk.ui.utils.SetVisibilityAfterAnimation
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.SeekSlider
import ly.img.android.pesdk.utils.SetHardwareAnimatedViews
import ly.img.android.pesdk.utils.TimeOut

@Suppress("unused", "CanBeParameter", "MemberVisibilityCanBePrivate")
open class OverlayToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler), SeekSlider.OnSeekBarChangeListener {
  /**
   * Looked up once at construction; every handler reads and writes these same state objects, so
   * the controls and the preview stay in step.
   */
  private val assetConfig = stateHandler[AssetConfig::class]
  private val overlaySettings = stateHandler[OverlaySettings::class]
  private val uiConfigOverlay = stateHandler[UiConfigOverlay::class]

  private var modeBar: View? = null
  private var seekBar: SeekSlider? = null

  private var overlayListView: HorizontalListView? = null
  private var blendModeListView: HorizontalListView? = null

  private var overlayListAdapter: DataSourceListAdapter? = null
  private var blendModeListAdapter: DataSourceListAdapter? = null

  /**
   * Kept so the next visibility call can cancel a running animation; otherwise two animators would
   * drive alpha and translationY at once.
   */
  private var currentSeekBarAnimation: Animator? = null
  private var currentBlendModeAnimation: Animator? = null

  /**
   * When the timeout fires it hides the mode bar with delay set, so the fade starts 300 after the
   * callback.
   */
  private val timeOut = TimeOut<Enum<*>?>(null).addCallback(object : TimeOut.Callback<Enum<*>?> {
    override fun onTimeOut(e: Enum<*>?) {
      setBlendModesVisibility(false, true)
    }
  })

  override fun onAttached(context: Context, panelView: View) {
    super.onAttached(context, panelView)

    modeBar = panelView.findViewById(R.id.modeBar)
    seekBar = panelView.findViewById(R.id.seekBar)
    overlayListView = panelView.findViewById(R.id.optionList)
    blendModeListView = panelView.findViewById(R.id.modesList)

    overlayListAdapter = DataSourceListAdapter().apply {
      setData(uiConfigOverlay.overlayList)
      setOnItemClickListener {
        if (it is OverlayItem) {
          onOverlayItemSelected(it)
        }
      }
      // Selects the list entry whose id matches the active overlay asset, so a reopened panel
      // shows the current choice.
      setSelection(uiConfigOverlay.overlayList.findById(overlaySettings.overlayAsset.id))
    }

    blendModeListAdapter = DataSourceListAdapter().apply {
      setData(uiConfigOverlay.blendModeList)
      setOnItemClickListener {
        if (it is BlendModeItem) {
          overlaySettings.blendMode = it.getMode()

          blendModeListView?.scrollItemToVisibleArea(it)
          overlaySettings.callPreviewDirty()
        }
      }

      // find yields null when no entry has the current blend mode, and that null is passed to
      // setSelection unchanged.
      setSelection(uiConfigOverlay.blendModeList.find { it.mode == overlaySettings.blendMode })
    }

    overlayListView?.run { overlayListAdapter?.let { adapter = it; scrollToPosition(it.selectedPosition) } }
    blendModeListView?.run {
      blendModeListAdapter?.let {
        adapter = it
        scrollToPosition(it.selectedPosition)
        // Returning false leaves the touch unconsumed, so the list still scrolls; the touch only
        // restarts the hide timer.
        this.setOnTouchListener { _, _ ->
          if (HIDE_BLEND_MODE_AFTER_TIME) {
            timeOut.setTimeOut(BLEND_MODE_SHOW_TIME)
          }
          false
        }
      }
    }

    seekBar?.run {
      setAbsoluteMinMaxValue(0f, 1f)
      setSteps(INTENSITY_VALUE_STEPS)
      setValue(overlaySettings.intensity)
      setOnSeekBarChangeListener(this@OverlayToolPanel)
      // Starts the slider pushed down by its own height, the offset that setSeekBarVisibility
      // animates from and back to.
      translationY = height.toFloat()
    }

    // The slider and the blend bar share one rule: both show only when the active overlay is not
    // NONE_BACKDROP, and at attach the bar is shown or hidden without delay.
    setSeekBarVisibility(OverlayAsset.NONE_BACKDROP != overlaySettings.overlayAsset)
    setBlendModesVisibility(OverlayAsset.NONE_BACKDROP != overlaySettings.overlayAsset, false)
  }

  override fun onDetached() {
  }

  open fun onOverlayItemSelected(entity: OverlayItem) {
    val data = entity.getData(assetConfig.getAssetMap(OverlayAsset::class.java))

    // An item without asset data shows a toast naming its id and leaves every setting untouched.
    if (data == null) {
      Toast.makeText(IMGLY.getAppContext(), "Missing asset data for ${entity.id}", Toast.LENGTH_LONG).show()
      return
    }

    // The none entry keeps the current blend mode; only real overlays change it.
    if ("imgly_overlay_none" != entity.id) {
      if (data.id == overlaySettings.overlayAsset.id) {
        // Selecting the active overlay again cycles to the next blend mode.
        blendModeListAdapter?.run {
          // Wraps around the list: with 5 modes and position 4 selected, nextPos is 5, which is
          // not below itemCount, so entry 0 becomes the mode.
          val nextPos = selectedPosition + 1
          val nextItem = getEntityAt(if (nextPos >= itemCount) 0 else nextPos)
          if (nextItem is BlendModeItem) {
            overlaySettings.blendMode = nextItem.getMode()
          }
        }
      } else {
        // A newly picked overlay starts with the blend mode stored on its asset.
        overlaySettings.blendMode = data.blendMode
      }
    }

    overlaySettings.overlayAsset = data
    // Intensity resets to the asset's default on every selection, including a repeat tap on the
    // active overlay.
    overlaySettings.intensity = data.intensity
    overlaySettings.callPreviewDirty()

    overlayListView?.scrollItemToVisibleArea(entity)

    // Runs after the settings are written so the blend list and slider reflect the new values.
    updateOverlaySettings()

    if ("imgly_overlay_none" == entity.id) {
      setSeekBarVisibility(false)
      setBlendModesVisibility(false, false)
    } else {
      setSeekBarVisibility(true)
      setBlendModesVisibility(true, false)
      if (HIDE_BLEND_MODE_AFTER_TIME) {
        timeOut.setTimeOut(BLEND_MODE_SHOW_TIME)
      }
    }
  }

  /**
   * Fades the panel in while sliding it up by the overlay list's height, or by the panel's own
   * height when the list is missing, over 300.
   */
  override fun createShowAnimator(panelView: View) = AnimatorSet().apply {
    playTogether(
      ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f),
      ObjectAnimator.ofFloat(panelView, "translationY", (overlayListView
                                                              ?: panelView).height.toFloat(), 0f))
    addListener(SetHardwareAnimatedViews(panelView))
    duration = 300
  }

  /**
   * Mirrors the show animator: fades out and slides down by the same distance.
   */
  override fun createExitAnimator(panelView: View) = AnimatorSet().apply {
    playTogether(
      ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
      ObjectAnimator.ofFloat(panelView, "translationY", 0f, (overlayListView
                                                                  ?: panelView).height.toFloat()))
    addListener(SetHardwareAnimatedViews(panelView))
    duration = 300
  }

  private fun setSeekBarVisibility(barVisible: Boolean) = seekBar?.let { seekBar ->
    currentSeekBarAnimation?.cancel()
    currentSeekBarAnimation = AnimatorSet().apply {

      playTogether(
        ObjectAnimator.ofFloat(seekBar, "alpha", seekBar.alpha, (if (barVisible) 1f else 0f)),
        ObjectAnimator.ofFloat(seekBar, "translationY", seekBar.translationY, (if (!barVisible) seekBar.height.toFloat() else 0f)))

      if (barVisible) {
        val location = IntArray(2)
        seekBar.getLocationOnScreen(location)
        // The on-screen top minus the current translationY gives where the bar will rest once
        // translationY reaches 0; that edge is reported as the stage overlap, and -1 is reported
        // when the bar hides.
        updateStageOverlapping((location[1] - seekBar.translationY).toInt())
      } else {
        updateStageOverlapping(-1)
      }

      addListener(SetVisibilityAfterAnimation(seekBar))

      start()
    }
  }

  private fun setBlendModesVisibility(barVisible: Boolean, delay: Boolean) = modeBar?.let { modeBar ->
    currentBlendModeAnimation?.cancel()
    currentBlendModeAnimation = AnimatorSet().apply {
      playTogether(
        ObjectAnimator.ofFloat(modeBar, "alpha", modeBar.alpha, (if (barVisible) 1f else 0f)),
        ObjectAnimator.ofFloat(modeBar, "translationY", modeBar.translationY, (if (!barVisible) modeBar.height.toFloat() else 0f)))

      addListener(SetVisibilityAfterAnimation(modeBar))
      if (delay) {
        // Only timeout-driven hides are delayed; direct hides and shows start at once.
        startDelay = 300
      }
      start()
    }
  }

  override fun getHistorySettings(): Array<Class<*>> = arrayOf(OverlaySettings::class.java)

  override fun getLayoutResource(): Int = LAYOUT

  /**
   * Every slider move writes the intensity straight into the settings; the range is 0 to 1 in the
   * 255 steps set in onAttached.
   */
  override fun onOnSeekBarValueChange(bar: SeekSlider, value: Float) {
    overlaySettings.intensity = value
    overlaySettings.callPreviewDirty()
  }

  override fun onOnSeekBarThumbLeaved(bar: SeekSlider, value: Float) {
  }

  protected open fun updateOverlaySettings() {
    blendModeListView?.let { view ->
      blendModeListAdapter?.let { adapter ->
        adapter.setSelection(uiConfigOverlay.blendModeList.find { it.mode == overlaySettings.blendMode })
        // Scrolls the blend list to the re-selected mode, which may have changed by cycling on a
        // repeat tap.
        view.smoothScrollToPosition(adapter.selectedPosition, true)
      }
    }
    seekBar?.setValue(overlaySettings.intensity)
  }

  companion object {
    /**
     * The Id of the overlay tool.
     */
    const val TOOL_ID = "imgly_tool_overlay"
    private val LAYOUT = R.layout.imgly_panel_tool_overlay
    /**
     * Step count for the 0 to 1 intensity slider.
     */
    private const val INTENSITY_VALUE_STEPS = 255
    /**
     * Delay passed to timeOut.setTimeOut before the blend bar hides.
     */
    private const val BLEND_MODE_SHOW_TIME = 2000

    /**
     * Set this to false if the blend mode panel should not disappear.
     * By default this is true.
     */
    @JvmField
    var HIDE_BLEND_MODE_AFTER_TIME = true
  }
}
