/*
 * Image button that acts as print or confirm in the photo editor, and mirrors the back/cancel
 * button. On the main menu it shows an icon chosen by the caller and passes clicks to an optional
 * listener. On every other panel it shows the confirm icon and sends an accept to UiStateMenu.
 * setPrintImage stores the icon in intResourceId, and onToolChanged reuses that field when the
 * main menu comes back. Settings events are received only between attach and detach.
 */
package com.hp.impulse.panorama.view.editor

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import com.hp.impulse.panorama.R
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiStateMenu

/** Confirms the current tool, or reports the click to the listener while the main menu is open. */
class ImglyPrintSaveButton : AppCompatImageButton, View.OnClickListener {

    /**
     * The parameter is the current UiStateMenu, passed on a main-menu click.
     */
    interface OnPrintButtonClickListener {
        fun onPrintButtonClick( notifySaveClicked: UiStateMenu?)
    }

    /**
     * Null until a listener is set. While it is null, main-menu clicks are ignored.
     */
    private var onPrintButtonClickListener : OnPrintButtonClickListener ?=null

    private val cancelText: Int = R.string.pesdk_editor_cancel
    private val stateHandler: StateHandler
    val uiStateMenu: UiStateMenu
    /**
     * Holds the icon that onToolChanged shows for the main menu. It is 0 until setPrintImage runs.
     */
    private var intResourceId = 0


    /**
     * JvmOverloads creates both the (Context) and the (Context, AttributeSet) constructors, which
     * are the ones used from code and from XML inflation.
     */
    @JvmOverloads
    @Throws(StateHandler.StateHandlerNotFoundException::class)
    constructor(context: Context, attrs: AttributeSet?=null) : super(context, attrs) {
        // In the layout preview a new StateHandler is created. Otherwise the handler is found in
        // the view context, or the lookup throws.
        if (isInEditMode) {
            stateHandler = StateHandler(context)
        } else {
            stateHandler = StateHandler.findInViewContext(context)
        }
        uiStateMenu = stateHandler[UiStateMenu::class]
        setOnClickListener(this)
    }

    fun setPrintImage(drawable:Int) {
        intResourceId = drawable
        val currentStackData = uiStateMenu.currentStackData
        if(currentStackData.panelData.id.equals("imgly_tool_sticker_options",true) ||
            currentStackData.panelData.id.equals("imgly_tool_sticker_selection",true)){
            intResourceId=R.drawable.imgly_icon_confirm
        }
        // This assignment decides the stored value. For example, setPrintImage(icon) on the main
        // menu stores icon, while on a panel such as a sticker panel it stores imgly_icon_confirm.
        // The case-insensitive equals matches ids regardless of letter case.
        intResourceId = if(currentStackData.panelData.id.equals("imgly_tool_mainmenu",true))
            drawable
        else
            R.drawable.imgly_icon_confirm
        setImageResource(intResourceId)
        // Requests a redraw and a fresh layout pass, so the new icon shows without waiting for
        // another change.
        invalidate()
        forceLayout()
    }

    /**
     * Runs only while the tool panel is attached. Visibility follows isCancelable. Both sticker
     * panels and every panel other than the main menu get the confirm icon, and the main menu gets
     * the stored intResourceId.
     */
    protected fun onToolChanged() {
        val currentStackData = uiStateMenu.currentStackData
        val toolPanel = currentStackData.toolPanel
        if (toolPanel.isAttached) {
            visibility = if (toolPanel.isCancelable) View.VISIBLE else View.GONE
            // The image is cleared before the new resource is set.
            setImageResource(
                0
            )
            if(currentStackData.panelData.id.equals("imgly_tool_sticker_options",true) ||
                currentStackData.panelData.id.equals("imgly_tool_sticker_selection",true)){
                setImageResource(R.drawable.imgly_icon_confirm)
            }
            else  setImageResource(
                if(currentStackData.panelData.id.equals("imgly_tool_mainmenu",true))
                    intResourceId
                else
                    R.drawable.imgly_icon_confirm
            )
            invalidate()
            forceLayout()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        stateHandler.registerSettingsEventListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stateHandler.unregisterSettingsEventListener(this)
    }

    override fun onClick(v: View) {
        // Like the cancel button, the action is chosen from the panel id at the moment of the
        // click.
        if ("imgly_tool_mainmenu" == uiStateMenu.currentPanelData.id) {
            if(onPrintButtonClickListener!=null && onPrintButtonClickListener!=null)
                onPrintButtonClickListener?.onPrintButtonClick(uiStateMenu)
        } else {
            // On every panel other than the main menu, the click is an accept for the current
            // tool.
            uiStateMenu.notifyAcceptClicked()

        }
    }

    fun setOnPrintButtonClickListener(onPrintButtonClickListener: OnPrintButtonClickListener) {
        this.onPrintButtonClickListener = onPrintButtonClickListener
    }

}
