package com.hp.impulse.panorama.model;

/**
 * Generic holder pairing one option value with whether it is currently selected; both default to
 * null and false.
 */
public class DeviceOption<T> {

    private T optionValue;
    private boolean selected;

    public T getOptionValue() {
        return optionValue;
    }

    public void setOptionValue(T optionValue) {
        this.optionValue = optionValue;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
