/*
 * Image button that acts as back or cancel in the photo editor. It gets its StateHandler from the
 * view context and reads UiStateMenu from it. On the main menu panel a click is passed to an
 * optional listener. On any other panel the click cancels the current tool through UiStateMenu.
 * The button registers for settings events while it is attached to a window and unregisters when
 * it is detached.
 */
package com.hp.impulse.panorama.view.editor

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import com.hp.impulse.panorama.R
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiStateMenu

/** Cancels the current tool, or reports the click to the listener while the main menu is open. */
class ImglyBackCancelButton : AppCompatImageButton, View.OnClickListener {

    /**
     * Receives main-menu clicks together with the menu state, so the host can decide what back
     * means there.
     */
    interface OnPrintCancelButtonClickListener {
        fun onPrintCancelButtonClick(uiStateMenu : UiStateMenu? )
    }
    /**
     * Null until setOnPrintCancelButtonClickListener is called. While it is null, clicks on the
     * main menu do nothing.
     */
    private var onPrintCancelButtonClickListener : OnPrintCancelButtonClickListener ?=null


    private val cancelText: Int = R.string.pesdk_editor_cancel
    private val stateHandler: StateHandler
    val uiStateMenu: UiStateMenu


    @Throws(StateHandler.StateHandlerNotFoundException::class)
    constructor(context: Context) : this(context, null)

    /**
     * In the layout editor preview there is no editor context, so a fresh StateHandler is created.
     * At runtime the handler is looked up from the context, and the lookup is declared to throw
     * StateHandlerNotFoundException.
     */
    @Throws(StateHandler.StateHandlerNotFoundException::class)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (isInEditMode) {
            stateHandler = StateHandler(context)
        } else {
            stateHandler = StateHandler.findInViewContext(context)
        }
        uiStateMenu = stateHandler[UiStateMenu::class]
        setImageResource(R.drawable.back)
        setOnClickListener(this)

    }

    /**
     * Changes the button only while the current tool panel is attached. A panel that cannot be
     * cancelled hides the button. For example, a cancelable panel whose id is not
     * imgly_tool_mainmenu shows the close_x icon, and the main menu shows the back icon.
     */
    protected fun onToolChanged() {
        val currentStackData = uiStateMenu.currentStackData
        val toolPanel = currentStackData.toolPanel
        if (toolPanel.isAttached) {
            visibility = if (toolPanel.isCancelable) View.VISIBLE else View.GONE
            setImageResource(
                if (currentStackData.panelData.id == "imgly_tool_mainmenu") R.drawable.back else R.drawable.close_x
            )
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is paired with the unregister in onDetachedFromWindow, so the handler stops
        // sending events to a detached view.
        stateHandler.registerSettingsEventListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stateHandler.unregisterSettingsEventListener(this)
    }

    override fun onClick(v: View) {
        // The panel id is read at click time, so the action always matches the panel that is
        // currently showing.
        if ("imgly_tool_mainmenu" == uiStateMenu.currentPanelData.id) {
            if(onPrintCancelButtonClickListener!=null && onPrintCancelButtonClickListener!=null) {
                onPrintCancelButtonClickListener?.onPrintCancelButtonClick(uiStateMenu)
            }
        } else {
            // On every panel other than the main menu, the click is handed to the editor as a
            // cancel.
            uiStateMenu.notifyCancelClicked()
        }
    }

    fun setOnPrintCancelButtonClickListener(onPrintCancelButtonClickListener: OnPrintCancelButtonClickListener) {
        this.onPrintCancelButtonClickListener = onPrintCancelButtonClickListener
    }

}
