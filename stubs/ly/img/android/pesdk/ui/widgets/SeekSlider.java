// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): a slider over a float range in steps.
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SeekSlider extends SeekBar {
    public interface OnSeekBarChangeListener {
        /** The user moved the slider to value. */
        void onOnSeekBarValueChange(SeekSlider bar, float value);

        /** The user let go of the slider at value. */
        void onOnSeekBarThumbLeaved(SeekSlider bar, float value);
    }

    private float minValue = 0f;
    private float maxValue = 1f;
    private int steps = 100;
    private OnSeekBarChangeListener listener;

    public SeekSlider(Context context) {
        this(context, null);
    }

    public SeekSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(steps);
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    listener.onOnSeekBarValueChange(SeekSlider.this, getValue());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onOnSeekBarThumbLeaved(SeekSlider.this, getValue());
                }
            }
        });
    }

    public void setAbsoluteMinMaxValue(float minValue, float maxValue) {
        float value = getValue();
        this.minValue = minValue;
        this.maxValue = maxValue;
        setValue(value);
    }

    /** The number of steps from the minimum to the maximum. */
    public void setSteps(int steps) {
        float value = getValue();
        this.steps = steps;
        setMax(steps);
        setValue(value);
    }

    public void setValue(float value) {
        setProgress(Math.round((value - minValue) / (maxValue - minValue) * steps));
    }

    public float getValue() {
        return minValue + (maxValue - minValue) * getProgress() / steps;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }
}
