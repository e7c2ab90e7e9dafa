/*
 * Builds a hidden settings screen that lists editable features, which FeaturesController returns
 * for the password carried in the launch intent. If no features come back, the activity closes.
 * Otherwise features are grouped into one collapsible section per FeatureEditSection value.
 * FeaturesAdapter flattens those sections into a single list of header and feature rows, using
 * offset and map arrays that are recomputed on every data change. Each feature row inflates a
 * layout chosen by its edit type and wires listeners that write user changes back through
 * FeaturesController.
 */
package com.hp.impulse.panorama.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.fragment.FirmwareDownloadDialogFragment;
import com.hp.impulse.panorama.util.Log;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class EasterEggActivity extends BaseActivity {

    private static final String TAG = EasterEggActivity.class.getName();

    private Toolbar mToolbar;

    private static final String EXTRA_PWD = "pwd";

    private FeaturesAdapter mFeaturesAdapter;

    /**
     * Builds the launch intent; the password travels as an extra and is later handed to
     * getEditableFeatures in onCreate, where a null result closes the screen.
     */
    public static Intent startWithPassword(Context context, String password) {
        Intent i = new Intent(context, EasterEggActivity.class);
        i.putExtra(EXTRA_PWD, password);
        return i;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so view inflation in this activity passes through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int i = 0;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easter_egg);
        mToolbar = (Toolbar) findViewById(R.id.easter_egg_toolbar);
        initializeToolbar();

        // The password from the intent decides which features, if any, are returned; a null array
        // means nothing can be edited.
        final String pwd = getIntent().getStringExtra(EXTRA_PWD);
        FeaturesController.Features[] features = FeaturesController.get().getEditableFeatures(pwd);

        List<FeaturesSection> sections = new ArrayList<>();

        if (features != null) {
            // Each section scans the whole feature array for its own members, so a section with no
            // matching features still produces a header row.
            for (FeaturesController.FeatureEditSection section : FeaturesController.FeatureEditSection.values()) {
                sections.add(new FeaturesSection(section, features));
            }
            ListView list = (ListView) findViewById(R.id.easter_egg_list_view);
            // getView below inflates every row itself, so the resource argument is not used to
            // build rows.
            mFeaturesAdapter = new FeaturesAdapter(EasterEggActivity.this, i, sections);
            list.setAdapter(mFeaturesAdapter);
        } else {
            // With no feature array the activity closes before any list is shown.
            finish();
        }
    }

    private void initializeToolbar() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            enableNavigationFlow(actionBar);
        }
    }

    private void enableNavigationFlow(ActionBar actionBar) {
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Holds one edit section's features in the order they appear in the given array, plus a
     * collapsed flag that starts from the section's default.
     */
    private static class FeaturesSection {
        private FeaturesController.FeatureEditSection mSection;
        private List<FeaturesController.Features> mFeatures;
        private boolean mCollapsed;

        public FeaturesSection(FeaturesController.FeatureEditSection section, FeaturesController.Features[] features) {
            mCollapsed = section.isDefaultCollapsed();
            mSection = section;
            mFeatures = new ArrayList<>();

            for (FeaturesController.Features f : features) {
                if (f.getEditSection() == mSection) {
                    mFeatures.add(f);
                }
            }
        }

        public List<FeaturesController.Features> getFeatures() {
            return mFeatures;
        }

        public String getSectionDisplay() {
            return mSection.getDisplayName();
        }

        public void toggleCollapsed() {
            mCollapsed = !mCollapsed;
        }

        public boolean isCollapsed() {
            return mCollapsed;
        }

        /**
         * The count excludes the header row; rebuild adds one for it separately.
         */
        public int count() {
            return mFeatures.size();
        }
    }

    /**
     * Adapts the list of sections to flat ListView rows, where each section is one header row
     * followed by its features if it is expanded. Row positions are resolved through mSectionMap
     * and mSectionOffset, which rebuild keeps in step with the collapsed state.
     */
    private class FeaturesAdapter extends ArrayAdapter<FeaturesSection> {

        /**
         * The same list object the activity built, so toggling a section here changes what the
         * next rebuild computes.
         */
        private List<FeaturesSection> mSections;

        // total rows, section headers included..
        private int mTotalCount;

        // offset for section header..
        private int[] mSectionOffset;

        //gives me section for given index..
        private int[] mSectionMap;

        /**
         * Stores the new switch state for the feature held in the switch's tag, which getView
         * sets. applyExclusion may change other features; if it reports any, the whole list is
         * refreshed so their switches redraw with the new values.
         */
        private CompoundButton.OnCheckedChangeListener mCheckedListener = (buttonView, isChecked) -> {
            FeaturesController.Features f = (FeaturesController.Features) buttonView.getTag();
            FeaturesController.get().setFeatureBoolean(getContext(), f, isChecked);
            FeaturesController.Features[] excluded = f.applyExclusion(getContext());
            if (excluded != null && excluded.length > 0) {
                mFeaturesAdapter.notifyDataSetChanged();
            }

            Log.d(TAG, "feature " + f.toString() + " changed to " + isChecked);
        };

        /**
         * Header rows carry their FeaturesSection as a tag. Toggling the section and calling the
         * overridden notifyDataSetChanged re-runs rebuild, so the row count and maps match the new
         * collapsed state.
         */
        private View.OnClickListener sectionHeaderListener = v -> {
            FeaturesSection section = (FeaturesSection) v.getTag();
            section.toggleCollapsed();
            mFeaturesAdapter.notifyDataSetChanged();
        };

        /**
         * The tapped row's text view holds the feature in its tag. UA_CHANNEL_ID copies the shown
         * text to the clipboard. The four SHOW_ features skip the action branch.
         * DOWNGRADE_FIRMWARE opens the firmware dialog, and APPLY_FW_DOWNGRADE_BACKGROUND runs
         * runApplyUpdateAction.
         */
        private View.OnClickListener textViewClickListener = v -> {
            TextView txtvw = (TextView) v.findViewById(R.id.easter_egg_text);
            FeaturesController.Features f = (FeaturesController.Features) txtvw.getTag();
            if (f == FeaturesController.Features.UA_CHANNEL_ID) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", txtvw.getText().toString());
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getApplicationContext(),"Text Copied", Toast.LENGTH_SHORT).show();
                }
            } else if (f != FeaturesController.Features.SHOW_USE_SMARTSHEET
                    && f != FeaturesController.Features.SHOW_BUY_MORE_PAPER
                    && f != FeaturesController.Features.SHOW_IMAGE_RECEIVED
                    && f != FeaturesController.Features.SHOW_NO_SPACE) {
                if (f == FeaturesController.Features.DOWNGRADE_FIRMWARE) {
                    FirmwareDownloadDialogFragment.newInstance().show(getSupportFragmentManager(), FirmwareDownloadDialogFragment.LOG_TAG);
                } else if (f == FeaturesController.Features.APPLY_FW_DOWNGRADE_BACKGROUND) {
                    runApplyUpdateAction();
                }
            }
            // This toast is shown after every branch, including the clipboard copy and the four
            // SHOW_ features.
            Toast.makeText(getApplicationContext(),"Task Executed", Toast.LENGTH_SHORT).show();
        };

        private AdapterView.OnItemSelectedListener spinnerSelectionListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                FeaturesController.Features f = (FeaturesController.Features) parent.getTag();
                int selected = position;
                // The spinner's adapter is built from the same getOptions array, so the selected
                // position indexes the matching option directly.
                FeaturesController.get().setFeatureEnum(getContext(), f, f.getOptions()[selected]);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // NOP
            }
        };

        // put this on editText for number fields to set the feature and visual state for that feature..
        private TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
            boolean handled = false;

            FeaturesController.Features f = (FeaturesController.Features) v.getTag();

            // Commits on the keyboard's search or done action, or on a hardware Enter key-down.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // commit feature and show new value grayed out as hint..
                try {
                    // Empty or non-numeric text throws NumberFormatException, which clears the
                    // field and saves nothing. A parsed number goes through transformValue first,
                    // so the hint and the stored value show the transformed number, not the typed
                    // one.
                    int val = f.transformValue(Integer.parseInt(v.getText().toString()));
                    ((TextView) v).setText("");
                    ((TextView) v).setHint(Integer.toString(val));
                    FeaturesController.get().setFeatureInteger(getContext(), f, val);
                } catch (NumberFormatException e) {
                    ((TextView) v).setText("");
                }

                ((TextView) v).clearFocus();
                // The keyboard is hidden whether or not parsing succeeded.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }
            // Returning false lets the framework run its default handling for the action as well.
            return handled;
        };


        FeaturesAdapter(Context context, int resource, List<FeaturesSection> objects) {
            super(context, resource, objects);
            mSections = objects;
            // rebuild must run here so that getCount and getView have valid arrays before the list
            // first asks for rows.
            rebuild();
        }

        /**
         * Example: three sections with 2 (expanded), 3 (collapsed) and 1 (expanded) features give
         * mSectionOffset [0,3,4] and mTotalCount 6. The second pass then fills mSectionMap with
         * [0,0,0,1,2,2].
         */
        private void rebuild() {
            int j;
            int idx;
            mTotalCount = 0;
            mSectionOffset = new int [mSections.size()];
            idx = 0;
            for (FeaturesSection fs : mSections) {
                mSectionOffset[idx] = mTotalCount;
                if (!fs.isCollapsed()) {
                    mTotalCount += fs.count();
                }

                // add 1 for the section..
                ++mTotalCount;
                ++idx;
            }

            // now we know the count, so rebuild _this list_.
            mSectionMap = new int [mTotalCount];
            j = 0;
            idx = 0;
            for (FeaturesSection fs : mSections) {
                mSectionMap[j++] = idx;
                if (!fs.isCollapsed()) {
                    for (FeaturesController.Features f : fs.getFeatures()) {
                        mSectionMap[j++] = idx;
                    }
                }

                ++idx;
            }
        }

        @Override
        public void notifyDataSetChanged() {
            // rebuild runs before super so the ListView's follow-up getCount and getView calls see
            // the fresh arrays.
            rebuild();
            super.notifyDataSetChanged();
        }

        /**
         * Maps each edit type to its row layout; any other type yields 0.
         */
        private int getViewIdForFeature(FeaturesController.Features f) {
            int id = 0;
            switch (f.getEditType()) {
                case BOOL:
                    id = R.layout.easter_egg_boolean_item;
                    break;
                case TEXT:
                    id = R.layout.easter_egg_text_item;
                    break;
                case NUMERIC:
                    id = R.layout.easter_egg_numeric_item;
                    break;
                case ENUM:
                    id = R.layout.easter_egg_enum_item;
                    break;
                case ACTION:
                    id = R.layout.easter_egg_action_item;
                    break;
                default:
                    id = 0;
                    break;
            }
            return id;
        }

        @Override
        public int getCount() {
            return mTotalCount;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View root;

            // Using the example in rebuild, position 5 maps to section 2, whose offset is 4. That
            // gives an in-section offset of 1, which becomes feature index 0 after the header is
            // subtracted.
            int sectionForRow = mSectionMap[position];
            FeaturesSection section = mSections.get(sectionForRow);
            int inSectionOffset = position - mSectionOffset[sectionForRow];

            //this is the section title..
            if (inSectionOffset == 0) {
                // Header views are tagged with a FeaturesSection, and feature rows with their edit
                // type, so a recycled view is reused only for the same kind of row.
                if (convertView != null && (convertView.getTag() instanceof FeaturesSection)) {
                    root = convertView;
                } else {
                    root = LayoutInflater.from(getContext()).inflate(R.layout.easter_egg_section_header, parent, false);
                }
                TextView tempButtonTxtView = (TextView) root.findViewById(R.id.easter_egg_item_title);
                tempButtonTxtView.setText(section.getSectionDisplay());

                root.setTag(section);
                root.setOnClickListener(sectionHeaderListener);
                return root;
            }

            // otherwise this is a feature item..
            // adjust for title...
            --inSectionOffset;
            // pull this section's feeatures..
            FeaturesController.Features f = section.getFeatures().get(inSectionOffset);

            // A recycled view is kept only if its tag is the same edit type. A header's
            // FeaturesSection tag never matches, so headers are never reused as feature rows.
            if (null != convertView) {
                Object o = convertView.getTag();
                if (o != f.getEditType()) {
                    convertView = null;
                }
            }
            if (null == convertView) {
                root = LayoutInflater.from(getContext()).inflate(getViewIdForFeature(f), parent, false);
                root.setTag(f.getEditType());
            } else {
                root = convertView;
            }

            TextView txtView = (TextView) root.findViewById(R.id.easter_egg_item_title);
            txtView.setText(f.getDescription());

            if (f.getEditType() == FeaturesController.FeatureEditType.BOOL) {
                Switch tb = (Switch) root.findViewById(R.id.easter_egg_toggle_button);
                // The listener is removed before setChecked so restoring the stored state on a
                // recycled switch does not fire mCheckedListener for the old or new feature.
                tb.setOnCheckedChangeListener(null);
                tb.setTag(f);
                tb.setChecked(FeaturesController.get().getFeatureBoolean(getContext(), f));
                tb.setOnCheckedChangeListener(mCheckedListener);
            } else if (f.getEditType() == FeaturesController.FeatureEditType.TEXT) {
                TextView txtvw = (TextView) root.findViewById(R.id.easter_egg_text);
                txtvw.setText(FeaturesController.get().getFeatureString(f));
                txtvw.setTag(f);
                root.setOnClickListener(textViewClickListener);
            } else if (f.getEditType() == FeaturesController.FeatureEditType.NUMERIC) {
                EditText txtEdit = (EditText) root.findViewById(R.id.easter_egg_edittext);
                // The current value is shown as a hint, which leaves the field empty for typing a
                // new number.
                txtEdit.setHint(Integer.toString(FeaturesController.get().getFeatureInteger(getContext(), f)));
                txtEdit.setOnEditorActionListener(editorActionListener);
                txtEdit.setTag(f);
            } else if (f.getEditType() == FeaturesController.FeatureEditType.ENUM) {
                Spinner spnr = (Spinner) root.findViewById(R.id.easter_egg_spinner);

                spnr.setAdapter(new EnumAdapter(getContext(), f.getOptions()));
                // As with the switch, the listener is detached while the stored selection is
                // applied. getValue() is used as the spinner position, so it must equal that
                // option's index in getOptions().
                spnr.setOnItemSelectedListener(null);
                spnr.setSelection(FeaturesController.get().getFeatureEnum(getContext(), f).getValue());
                spnr.setTag(f);
                spnr.setOnItemSelectedListener(spinnerSelectionListener);
            } else if (f.getEditType() == FeaturesController.FeatureEditType.ACTION) {
                // Tapping an action row fires the feature's value-changed hook with a null value.
                root.setOnClickListener(v -> f.fireValueChanged(getContext(), null));
            }

            return root;
        }

    }

    /**
     * Spinner adapter for a feature's enum options, rendered with the easter_egg_enum_item_spinner
     * layout.
     */
    private class EnumAdapter extends ArrayAdapter<FeaturesController.FeatureEnum> {

        EnumAdapter(Context context, FeaturesController.FeatureEnum[] objects) {
            super(context, R.layout.easter_egg_enum_item_spinner, objects);
        }
    }
}
