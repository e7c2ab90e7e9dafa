/*
 * Shows a screen where the user names a printer and picks its user color from the color maps in
 * the accessory info given as arguments. Pressing OK sends the name, the color and a setup version
 * to the printer through a set-options action. ColorsAdapter holds the selected MappedColor, and
 * ColorViewHolder draws each swatch and routes taps to setColor, which writes that color to the
 * printer at once and moves the selection. Results of OK go to the parent fragment only when it
 * implements Listener. The typed name and the chosen firmware color survive recreation through the
 * saved-state bundle.
 */
package com.hp.impulse.panorama.fragment.add_printer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.fragment.BaseConnectedFragment;
import com.hp.impulse.panorama.util.ByteLengthInputFilter;
import com.hp.impulse.panorama.util.StyleUtil;
import com.hp.impulselib.HPLPP.messages.model.MappedColor;
import com.hp.impulselib.HPLPP.messages.model.MappedColorCollection;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;
import com.hp.impulselib.actions.SetOptionsAction;
import com.hp.impulselib.actions.listeners.SetOptionsListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

import java.util.List;

/**
 * Allows the user to name and choose the user color of their printer.
 */
public class AddPrinterSetupFragment extends BaseConnectedFragment {
	/**
	 * Argument keys written by newInstance and read back in onCreateView.
	 */
	private static final String EXTRA_DEVICE_STATE = "state";
	private static final String EXTRA_DEVICE_NAME = "device";

	/**
	 * Sent as SETUP_VERSION with every OK request.
	 */
	public static final int NEW_PRINTER_SETUP_VERSION = 1;

	/**
	 * Saved-state keys written by onSaveInstanceState and read back at the end of onCreateView.
	 */
	private static final String COLOR_KEY = "color";
	private static final String NAME_KEY = "name";

	public interface Listener {
		void onSetupComplete();

		void onSetupError(SprocketException e);
	}

	@BindView(R.id.printer_setup_name)  EditText mPrinterName;
	@BindView(R.id.printer_setup_color_list)  RecyclerView mColorList;
	@BindView(R.id.printer_setup_ok)  View mOK;

	@BindView(R.id.loading)  ProgressBar mProgress;

	/**
	 * Stays null when the accessory info has no COLOR_MAPS entry, and then no color row or
	 * USER_COLOR is sent.
	 */
	private ColorsAdapter mAdapter;

	private SprocketAccessoryInfo mAccessoryInfo;

	private Unbinder mUnbinder;

	/**
	 * Errors and completion reach the parent fragment only; they are dropped when it is absent or
	 * not a Listener.
	 */
	final void fireError(SprocketException e) {
		Listener l = getListener();
		if (l != null) {
			l.onSetupError(e);
		}
	}

	final void fireComplete() {
		Listener l = getListener();
		if (l != null) {
			l.onSetupComplete();
		}
	}

	public AddPrinterSetupFragment() {
	}

	public static AddPrinterSetupFragment newInstance(SprocketAccessoryInfo state,
	                                                  String devName) {
		AddPrinterSetupFragment frag = new AddPrinterSetupFragment();
		Bundle b = new Bundle();
		b.putParcelable(EXTRA_DEVICE_STATE, state);
		b.putString(EXTRA_DEVICE_NAME, devName);

		frag.setArguments(b);

		return frag;
	}

	private Listener getListener() {
		if (getParentFragment() instanceof Listener) {
			return (Listener) getParentFragment();
		}
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add_printer_setup, container, false);
		// Binding runs before the arguments are checked, so mUnbinder is set for every created
		// view.
		mUnbinder = ButterKnife.bind(this, view);

		// Without arguments there is no accessory info, so the error goes to the parent and no
		// view is returned.
		if (getArguments() != null) {
			mAccessoryInfo = getArguments().getParcelable(EXTRA_DEVICE_STATE);
			String devName = getArguments().getString(EXTRA_DEVICE_NAME);

			final Context context = getContext();

			// A detached fragment returns no view and reports nothing.
			if (context == null) {
				return null;
			}

			StyleUtil.styleDarkProgressBar(context, mProgress);
			// The spinner stays hidden until OK is pressed.
			mProgress.setVisibility(View.GONE);

			// When the printer reports a maximum name length, the name field gets a
			// ByteLengthInputFilter with that limit; otherwise it has no filter.
			Integer len = mAccessoryInfo.get(SprocketAccessoryKey.CUSTOM_NAME_MAX_LENGTH);
			if (len != null) {
				mPrinterName.setFilters(new InputFilter[]{new ByteLengthInputFilter(len)});
			}
			// The device name only shows as a hint; it is not sent when the field is left empty.
			mPrinterName.setHint(devName);

			MappedColorCollection colorMaps =
					mAccessoryInfo.get(SprocketAccessoryKey.COLOR_MAPS);

			if (colorMaps != null) {

				mColorList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
				mAdapter = new ColorsAdapter(colorMaps);

				RgbColor currentColor =
						mAccessoryInfo.get(SprocketAccessoryKey.USER_COLOR);

				// A null or unmatched current color leaves the collection's fallback color
				// selected.
				mAdapter.setSelectedColor(currentColor);

				mColorList.setAdapter(mAdapter);
			}

			// The button is swapped for the spinner and stays hidden after either callback; what
			// follows is up to the parent Listener.
			mOK.setOnClickListener((v) -> {
				mOK.setVisibility(View.GONE);
				mProgress.setVisibility(View.VISIBLE);
				SetOptionsAction act = new SetOptionsAction(getSprocketService(), new SetOptionsListener() {
					@Override
					public void onDone(SprocketDevice sprocketDevice) {
						fireComplete();
					}

					@Override
					public void onError(SprocketException e) {
						fireError(e);
					}
				});
				SprocketDeviceOptionsRequest req =
						mAccessoryInfo.createOptionsRequest();
				req.set(SprocketAccessoryKey.SETUP_VERSION, NEW_PRINTER_SETUP_VERSION);
				if (mAdapter != null) {
					// The printer gets the firmware value of the mapped color, not its UI color.
					req.set(SprocketAccessoryKey.USER_COLOR, mAdapter.getSelectedColor().getFirmwareColor());
				}

				String name = mPrinterName.getText().toString();

				// An empty field sends no CUSTOM_NAME, so the printer keeps its current name.
				if (!name.isEmpty()) {
					req.set(SprocketAccessoryKey.CUSTOM_NAME, name);
				}

				act.run(req);
			});

			// Saved state is applied last so it overrides the name and color set from the
			// accessory info above.
			if (savedInstanceState != null) {
				String name = savedInstanceState.getString(NAME_KEY);

				if (name != null) {
					mPrinterName.setText(name);
				}

				// Stored as a firmware color, which setSelectedColor matches against each mapped
				// color's firmware color.
				RgbColor color = savedInstanceState.getParcelable(COLOR_KEY);
				if (color != null && mAdapter != null) {
					mAdapter.setSelectedColor(color);
				}
			}

			return view;
		} else {
			fireError(new SprocketException("Need device state to perform setup"));
			return null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mAdapter != null) {
			// Saves the firmware color, so a restored selection is found again by the same match
			// as the printer's current color.
			outState.putParcelable(COLOR_KEY, mAdapter.getSelectedColor().getFirmwareColor());
		}
		outState.putString(NAME_KEY, mPrinterName.getText().toString());
	}

	/**
	 * Persists the current color selection to the printer
	 * and marks it as selected in the list.
	 *
	 * @param color The color to set
	 */
	private void setColor(RgbColor color) {
		// Does nothing without accessory info or a connected service.
		if (mAccessoryInfo == null || getSprocketService() == null)
			return;

		SprocketDeviceOptionsRequest req =
				mAccessoryInfo.createOptionsRequest();

		// Only USER_COLOR is sent here; name and setup version wait for OK.
		req.set(SprocketAccessoryKey.USER_COLOR, color);

		SetOptionsAction act = new SetOptionsAction(getSprocketService(), new SetOptionsListener() {
			@Override
			public void onDone(SprocketDevice sprocketDevice) {
			}

			@Override
			public void onError(SprocketException e) {
			}
		});

		act.run(req);

		// The selection moves right away, whatever the write's later result, because both
		// callbacks are empty.
		mAdapter.setSelectedColor(color);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mUnbinder.unbind();
	}

	/**
	 * Displays the mapped colors in a fixed order and tracks one selected MappedColor, which is
	 * never null once built if the fallback color isn't.
	 */
	private class ColorsAdapter extends RecyclerView.Adapter<ColorViewHolder> {
		private MappedColor[] mColors;
		private MappedColorCollection mCollection;
		private MappedColor mSelectedColor;

		public ColorsAdapter(MappedColorCollection colors) {
			mCollection = colors;
			// Copies the color values into an array so each adapter position keeps the same color.
			List<MappedColor> values = (List) colors.getColorValues();
			mColors = new MappedColor[values.size()];
			for (int i = 0; i < values.size(); i++) {
				mColors[i] = values.get(i);
			}
			mSelectedColor = colors.getFallbackColor();
		}

		public void setSelectedColor(RgbColor color) {

			// Resets to the fallback, then takes the first mapped color whose firmware color
			// equals the given one; for colors A, B, C and B's firmware value, B is selected, and
			// for an unknown value the fallback stays.
			mSelectedColor = mCollection.getFallbackColor();

			for (MappedColor c : mColors) {
				if (c.getFirmwareColor().equals(color)) {
					mSelectedColor = c;
					break;
				}
			}


			// Rebinds every row so the highlight moves from the old selection to the new one.
			notifyDataSetChanged();
		}

		public MappedColor getSelectedColor() {
			return mSelectedColor;
		}

		@Override
		public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());

			View v = inflater.inflate(R.layout.user_color_setup_item, parent, false);

			return new ColorViewHolder(v);
		}

		@Override
		public void onBindViewHolder(ColorViewHolder holder, int position) {
			// Compared by firmware color rather than identity, so a fallback equal to a listed
			// color highlights that row.
			holder.bind(mColors[position],
					mColors[position].getFirmwareColor().equals(mSelectedColor.getFirmwareColor()));
		}

		@Override
		public int getItemCount() {
			return mColors.length;
		}
	}

	public class ColorViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.user_color)  public ImageView mImageView;
		@BindView(R.id.user_color_highlight)  public ImageView mHighlight;
		@BindView(R.id.container)  public View mContainer;

		public ColorViewHolder(View itemView) {
			super(itemView);

			ButterKnife.bind(this, itemView);
		}

		/**
		 * White swatches get an untinted bordered circle and the plain highlight; all others get a
		 * circle tinted to the UI color and the inset highlight.
		 */
		public void bind(final MappedColor color, boolean selected) {
			int backgroundId;
			int highlightId;
			boolean shouldTint;

			if (color.getUIColor().equals(RgbColor.WHITE)) {
				backgroundId = R.drawable.user_color_circle_border;
				highlightId = R.drawable.user_color_circle_highlight;
				shouldTint = false;
			} else {
				backgroundId = R.drawable.user_color_circle;
				highlightId = R.drawable.user_color_circle_highlight_inset;
				shouldTint = true;
			}

			Drawable background = AppCompatResources.getDrawable(itemView.getContext(), backgroundId);

			if (background != null && shouldTint) {
				// mutate gives this row its own drawable state, so the tint does not spread to
				// other drawables loaded from the same resource.
				background.mutate().setColorFilter(color.getUIColor().toInt(), PorterDuff.Mode.SRC_IN);
			}

			if (selected) {
				mHighlight.setImageResource(highlightId);
				mHighlight.setVisibility(View.VISIBLE);
			} else {
				mHighlight.setVisibility(View.GONE);
			}

			mImageView.setImageDrawable(background);

			// Replaced on every bind so a recycled row always sets the color it currently shows.
			mContainer.setOnClickListener((v) -> {
				setColor(color.getFirmwareColor());
			});
		}
	}
}
