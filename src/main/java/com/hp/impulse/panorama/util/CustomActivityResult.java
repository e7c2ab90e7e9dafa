/*
 * Wraps an AndroidX ActivityResultLauncher so the result callback can be chosen or replaced when
 * launching, not only when registering. The constructor registers the contract immediately, so
 * instances must be created while the caller still accepts registrations, typically as a field or
 * in onCreate. Each result is sent to whichever callback is stored when the result arrives.
 */
package com.hp.impulse.panorama.util;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

public class CustomActivityResult<Input, Result> {

    // Provide a callback interface to send data back when the activity result is returned
    public interface OnActivityResult<O> {
        void onActivityResult(O result);
    }

    /**
     * All factory overloads end here. The callback may be null and can be supplied later through
     * setOnActivityResult or launch.
     */
    public static <Input, Result> CustomActivityResult<Input,Result> registerForActivityResult (ActivityResultCaller component, ActivityResultContract<Input, Result> contract, OnActivityResult<Result> result) {
        return new CustomActivityResult<>(component, contract, result);
    }

    public static <Input, Result> CustomActivityResult<Input,Result> registerForActivityResult (ActivityResultCaller component, ActivityResultContract<Input, Result> contract) {
        return CustomActivityResult.registerForActivityResult(component, contract, null);
    }

    /**
     * Shortcut for launching a plain Intent and receiving the raw ActivityResult.
     */
    public static CustomActivityResult<Intent, ActivityResult> registerActivityForResult (ActivityResultCaller component) {
        return registerForActivityResult(component, new ActivityResultContracts.StartActivityForResult());
    }

    /**
     * Not final: launch and setOnActivityResult overwrite it, and the most recent value receives
     * results.
     */
    private OnActivityResult<Result> onActivityResult;
    private final ActivityResultLauncher<Input> launcher;

    private CustomActivityResult (ActivityResultCaller component, ActivityResultContract<Input, Result> contract, OnActivityResult<Result> result) {
        this.onActivityResult = result;
        // The method reference reads the field at delivery time, not at registration, so later
        // callback changes still take effect.
        launcher = component.registerForActivityResult(contract, this::callOnActivityResult);
    }

    public void setOnActivityResult (OnActivityResult<Result> result) {
        onActivityResult = result;
    }

    /**
     * A null callback keeps the previously stored one instead of clearing it.
     */
    public void launch (Input input, OnActivityResult<Result> result) {
        if (result != null) {
            onActivityResult = result;
        }
        launcher.launch(input);
    }

    public void launch (Input input) {
        launch(input, onActivityResult);
    }

    /**
     * If no callback is stored, the result is silently dropped.
     */
    private void callOnActivityResult (Result result) {
        if (onActivityResult != null) {
            onActivityResult.onActivityResult(result);
        }
    }
}
