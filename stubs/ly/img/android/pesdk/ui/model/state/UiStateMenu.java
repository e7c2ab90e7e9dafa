// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the editor's tool stack and its buttons.
package ly.img.android.pesdk.ui.model.state;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;

/**
 * The open tools, the main menu at the bottom. Entering a tool dispatches "UiStateMenu.ENTER_TOOL",
 * leaving it "UiStateMenu.LEAVE_TOOL" or, when its changes are reverted, "UiStateMenu.LEAVE_AND_REVERT_TOOL".
 */
public class UiStateMenu extends Settings {
    public static final String MAIN_MENU_TOOL_ID = "imgly_tool_mainmenu";
    public static final int ACTION_ACCEPT = 0;
    public static final int ACTION_CANCEL = 1;
    public static final int ACTION_CLOSE = 2;
    public static final int ACTION_SAVE = 3;

    /** The editor activity showing this menu. */
    public interface Editor {
        /** One of the ACTION_ constants, from the editor's buttons. */
        void onMenuAction(int action);

        /** Where tool panels are shown. */
        ViewGroup getPanelContainer();
    }

    public static class PanelData {
        private final String id;

        public PanelData(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static class StackData {
        private final PanelData panelData;
        private final AbstractToolPanel toolPanel;

        public StackData(PanelData panelData, AbstractToolPanel toolPanel) {
            this.panelData = panelData;
            this.toolPanel = toolPanel;
        }

        public PanelData getPanelData() {
            return panelData;
        }

        public AbstractToolPanel getToolPanel() {
            return toolPanel;
        }
    }

    private final ArrayList<StackData> toolStack = new ArrayList<>();
    private Editor editor;

    public void setEditor(Editor editor) {
        this.editor = editor;
    }

    public List<StackData> getToolStack() {
        return toolStack;
    }

    public StackData getCurrentStackData() {
        return toolStack.isEmpty() ? null : toolStack.get(toolStack.size() - 1);
    }

    public PanelData getCurrentPanelData() {
        StackData current = getCurrentStackData();
        return current != null ? current.getPanelData() : null;
    }

    /** Opens a tool's panel on top of the stack. */
    public void enterTool(String toolId, AbstractToolPanel panel) {
        toolStack.add(new StackData(new PanelData(toolId), panel));
        panel.attach(editor != null ? editor.getPanelContainer() : null);
        dispatchEvent("UiStateMenu.ENTER_TOOL");
    }

    /** Closes the top tool, keeping or reverting its changes; the main menu stays. */
    public void leaveTool(boolean revertChanges) {
        if (toolStack.size() > 1) {
            toolStack.remove(toolStack.size() - 1).getToolPanel().detach(revertChanges);
            dispatchEvent(revertChanges ? "UiStateMenu.LEAVE_AND_REVERT_TOOL" : "UiStateMenu.LEAVE_TOOL");
        }
    }

    public void notifyAcceptClicked() {
        notifyEditor(ACTION_ACCEPT);
    }

    public void notifyCancelClicked() {
        notifyEditor(ACTION_CANCEL);
    }

    public void notifyCloseClicked() {
        notifyEditor(ACTION_CLOSE);
    }

    public void notifySaveClicked() {
        notifyEditor(ACTION_SAVE);
    }

    private void notifyEditor(int action) {
        if (editor != null) {
            editor.onMenuAction(action);
        }
    }
}
