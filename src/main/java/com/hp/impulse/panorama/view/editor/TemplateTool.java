/*
 * Provides the editor panel that lists templates and applies the one the user taps. onAttached
 * binds a horizontal list to the entries in TemplateSettings. A tap that passes the repeat checks
 * shows a progress bar and reverts current edits. It then collects sprite component models from
 * the template JSON and stores them with the entry in TemplateSettings. Finally, the SDK file
 * reader loads that JSON into the editor state. A handler message posted 500 ms later hides the
 * progress bar, after both a load and a caught failure.
 */
package com.hp.impulse.panorama.view.editor;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.model.EmbellishmentsMetricsData;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.ProgressBarHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Objects;

import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.utils.SetHardwareAnimatedViews;
import ly.img.android.serializer._3._0._0.PESDKFileReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateTool extends AbstractToolPanel implements DataSourceListAdapter.OnItemClickListener<TemplateConfig>
{

    public static final String TOOL_ID = "imgly_tool_template";
    /**
     * Value is in milliseconds and is compared with SystemClock.elapsedRealtime differences. It
     * serves both as the repeat-tap window and as the delay before hiding the progress bar.
     */
    private static final long TIME_ONE_SECOND = 500;
    /**
     * A reference to the settings
     */
    private final TemplateSettings templateSettings;

    private HorizontalListView listView;
    private ProgressBarHelper mProgressBar;
    /**
     * The entry last passed to applyTemplate. It is compared by name to ignore repeat taps, and
     * reset to null on failure or detach so the same entry can be tapped again.
     */
    private TemplateConfig selectedEntity;
    private Context mContext;
    private long mLastClickTime = 0;

    // hides the progress bar once a template load has finished
    private final Handler handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message message)
        {
            // Drops any further queued hide messages, so several loads finishing close together
            // hide the bar once.
            if (message.what == 1)
            {
                TemplateTool.this.handler.removeMessages(1);
                if (mProgressBar != null)
                {
                    mProgressBar.hide();
                }
            }
            return true;
        }
    });


    public TemplateTool(StateHandler stateHandler)
    {
        super(stateHandler);
        templateSettings = getStateHandler().get(TemplateSettings.class);
    }

    @Override
    protected Animator createShowAnimator(View tootPanelView)
    {
        AnimatorSet set = new AnimatorSet();

        Animator alpha = ObjectAnimator.ofFloat(tootPanelView, View.ALPHA, 0f, 1f);
        // Slides the panel up by a distance equal to the list's height while fading in, over 300
        // ms. This relies on listView having been set in onAttached.
        Animator position = ObjectAnimator.ofFloat(tootPanelView, View.TRANSLATION_Y, listView.getHeight(), 0);
        set.playTogether(alpha, position);
        set.addListener(new SetHardwareAnimatedViews(tootPanelView));
        set.setDuration(300);
        return set;
    }

    @Override
    protected Animator createExitAnimator(View toolPanelView)
    {
        AnimatorSet set = new AnimatorSet();

        Animator alpha = ObjectAnimator.ofFloat(toolPanelView, View.ALPHA, 1f, 0f);
        Animator position = ObjectAnimator.ofFloat(toolPanelView, View.TRANSLATION_Y, 0, listView.getHeight());
        set.playTogether(alpha, position);
        set.addListener(new SetHardwareAnimatedViews(toolPanelView));
        set.setDuration(300);
        return set;
    }

    @Override
    protected Class<? extends Settings>[] getHistorySettings()
    {
        return new Class[]{ColorAdjustmentSettings.class,
                FocusSettings.class,
                FilterSettings.class,
                FrameSettings.class,
                LayerListSettings.class,
                TransformSettings.class,
                BrushSettings.class};
    }

    @Override
    protected void onAttached(Context context, View rootView)
    {
        // The context is stored before the base attach. If it is null, the application context
        // replaces it, and the progress bar is built with that.
        mContext = context;
        super.onAttached(context, rootView);
        listView = rootView.findViewById(R.id.optionList);

        if (mContext == null)
        {
            mContext = ApplicationController.getApplicationControlerContext();
        }
        mProgressBar = new ProgressBarHelper(mContext);

        DataSourceListAdapter adapter = new DataSourceListAdapter(context);
        // The adapter receives the settings' own list instance, not a copy.
        adapter.setData(templateSettings.getTemplateConfigs());
        adapter.setOnItemClickListener(this);

        listView.setAdapter(adapter);
        saveEndState();

    }

    @Override
    protected int onBeforeDetach(View rootView, boolean revertChanges)
    {
        saveInitialState();
        if (revertChanges)
        {
            revertAllChanges();
        }
        return super.onBeforeDetach(rootView, revertChanges);
    }

    @Override
    protected void onDetached()
    {
        // Clearing the selection lets the same template be applied again on the next attach.
        // Removing message 1 drops any pending progress-bar hide.
        selectedEntity = null;
        if (handler != null)
        {
            handler.removeMessages(1);
        }
    }

    public void revertToInitialChanges()
    {

    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.hp_panel_tool_templates;
    }

    /**
     * Reverts the panel's edits through the base class, then clears the applied template in
     * settings so the selected entry goes away along with the edits.
     */
    public void revertAllChanges()
    {
        revertChanges();
        templateSettings.setSelectedTemplateConfig(null);
    }


    @Override
    public void onItemClick(TemplateConfig item)
    {
        // The checks run in this order: first the same template by name, then taps within 500 ms
        // of the last accepted one. Neither case shows the progress bar or updates mLastClickTime.
        if (isSelectedTemplate(item))
        {
            //don't apply same template again
            return;
        }
        // Example: an accepted tap at elapsedRealtime 10,000 stores 10,000. A tap at 10,300 gives
        // 300 < 500 and is ignored, while one at 10,600 gives 600 and proceeds.
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < TIME_ONE_SECOND)
        {
            //dont allow user to load template if its already loading through queued messages.
            return;
        }
        if (mProgressBar != null)
        {
            mProgressBar.show();
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        try
        {
            applyTemplate(item);
        }
        catch (Exception e)
        {
            // On any exception the selection is cleared so the same entry can be retried, and the
            // progress bar is hidden after the same 500 ms delay as a successful load.
            selectedEntity = null;
            if (handler != null)
            {
                handler.sendEmptyMessageDelayed(1, TIME_ONE_SECOND);
            }
            Log.e("SPROCKET_LOG", "TemplatePanel:onItemClick:error while loading template:" + e.toString());
        }
    }

    private boolean isSelectedTemplate(TemplateConfig item)
    {
        // Entries are matched by name, not identity. Objects.equals treats two null names as a
        // match.
        return (selectedEntity != null) && (item != null) && Objects.equals(item.getName(),
                selectedEntity.getName());
    }

    private void applyTemplate(TemplateConfig item) throws IOException
    {
        selectedEntity = item;
        // Edits from the previously applied template are reverted first, so each template is
        // applied to the unedited state rather than on top of the last one.
        revertAllChanges();
        if (item != null)
        {
            loadTemplate(item);
        }
    }

    private void loadTemplate(TemplateConfig item) throws IOException
    {
        String path = item.getTemplatePath();
        File templateJson = new File(path);
        // Components are parsed before settings are touched. Parsing failures are logged inside
        // that method and give a partial or empty list rather than stopping the load.
        ArrayList<ComponentModel> componentModels = getTemplateConfigComponents(templateJson);

        templateSettings.setSelectedTemplateConfig(item);
        templateSettings.setTemplateConfigComponents(componentModels);
        revertToInitialChanges();
        PESDKFileReader fileReader = new PESDKFileReader(getStateHandler());
        // An exception thrown here reaches onItemClick's catch after the selected entry and its
        // components have already been stored in settings.
        fileReader.readJson(templateJson);
        if (handler != null)
        {
            handler.sendEmptyMessageDelayed(1, TIME_ONE_SECOND);
        }
    }

    /**
     * Reads the whole file into a string and finds the operations entry of type sprite. Each of
     * its sprites with a known category and an identifier becomes a TEMPLATE-sourced component
     * model. A missing file or empty content gives an empty list.
     */
    private ArrayList<ComponentModel> getTemplateConfigComponents(File filePath)
    {
        ArrayList<ComponentModel> componentModels = new ArrayList<>();

        try
        {
            if (filePath.exists())
            {
                FileInputStream is = new FileInputStream(filePath);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                for (String line = reader.readLine(); line != null; line = reader.readLine())
                {
                    sb.append(line).append("\n");
                }
                if (sb.length() > 0)
                {
                    JSONObject jsonObject = new JSONObject(sb.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("operations");

                    // Stops at the first operation of type sprite, leaving jsonObject holding that
                    // operation for the options lookup below.
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        jsonObject = jsonArray.getJSONObject(i);
                        String type = jsonObject.getString("type");
                        if (type.equals("sprite"))
                        {
                            break;
                        }
                    }
                    JSONObject spriteOption = jsonObject.getJSONObject("options");
                    JSONArray spriteArray = spriteOption.getJSONArray("sprites");
                    for (int j = 0; j < spriteArray.length(); j++)
                    {
                        JSONObject spriteObject = spriteArray.getJSONObject(j);
                        EmbellishmentsMetricsData.Category category =
                                EmbellishmentsMetricsData.Category.getByName(spriteObject.getString("type"));
                        String identifier = null;
                        if (spriteObject.has("options"))
                        {
                            JSONObject optionObject = spriteObject.getJSONObject("options");
                            // identifier takes precedence, and fontIdentifier is used only when
                            // identifier is absent. A sprite with neither is skipped. Example:
                            // options {fontIdentifier: f} yields the identifier f.
                            if (optionObject.has("identifier"))
                            {
                                identifier = optionObject.getString("identifier");
                            }
                            else if (optionObject.has("fontIdentifier"))
                            {
                                identifier = optionObject.getString("fontIdentifier");
                            }
                        }
                        if ((category != null) && (identifier != null))
                        {
                            ComponentModel componentModel = new ComponentModel(category, identifier,
                                    EmbellishmentsMetricsData.Source.TEMPLATE);
                            componentModels.add(componentModel);
                        }
                    }
                }

            }
        }
        catch (IOException | JSONException e)
        {
            // Components added before a failure stay in the returned list.
            Log.e("SPROCKET_LOG", "TemplatePanel:getTemplateConfigComponents:158 " + e.getMessage());
        }
        return componentModels;
    }
}
