/*
 * Provides a debug screen that sends three network calls for a serial number typed by the user: an
 * access token request, an eligibility check and a resupply request. Each button handler logs the
 * call name, builds the call through the matching generator and enqueues it. The callback then
 * passes the request and the raw response, or the failure, to shared helpers. These append
 * headers, body, status code or stack trace to one output text view. All output builds up in that
 * view until the clear button empties it.
 */
package com.hp.impulse.panorama.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.network.authz.TokenAPIGenerator;
import com.hp.impulse.panorama.network.authz.TokenResponse;
import com.hp.impulse.panorama.network.supplybundle.AddressInfo;
import com.hp.impulse.panorama.network.supplybundle.ContactInfo;
import com.hp.impulse.panorama.network.supplybundle.DeviceInfo;
import com.hp.impulse.panorama.network.supplybundle.ResupplyRequest;
import com.hp.impulse.panorama.network.supplybundle.SupplyBundleAPIGenerator;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestSupplyBundleActivity extends BaseActivity {

    // ****************************************************************************************************
    // State
    // ****************************************************************************************************
    @BindView(R.id.serial_number) public EditText serialNumber;
    /**
     * Receives every log line. It is only appended to, never trimmed, until clearOutput runs.
     */
    @BindView(R.id.output) public TextView output;

    // ****************************************************************************************************
    // State / Lifetime
    // ****************************************************************************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_supply_bundle);
        ButterKnife.bind(this);
        // Starts each new screen with an empty log.
        clearOutput();
    }

    // ****************************************************************************************************
    // Events
    // ****************************************************************************************************
    @OnClick(R.id.button_clear)
    public void clearOutput() {
        this.output.setText("");
    }

    @OnClick(R.id.button_token)
    public void sendRequestToken() {
        String printerSerial = this.serialNumber.getText().toString();

        // Captured by the anonymous callback, so it must stay effectively final.
        String apiName = "getAccessToken";
        writeOutput("\nSending " + apiName + "\n\n");
        String grantType = "client_credentials";
        // Targets the stage environment with a client-credentials grant. enqueue runs the call off
        // the main thread and returns at once.
        Call<TokenResponse> request = TokenAPIGenerator.create(TokenAPIGenerator.Environment.STAGE, this).getAccessToken(grantType);
        request.enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                // Retrofit on Android delivers this callback on the main thread, so writing to the
                // output view here is allowed.
                handleResponse(apiName, call.request(), response.raw());
                TokenResponse content = response.body();
                // Retrofit gives no parsed body for an error status, so only the generic response
                // details above are logged then.
                if (content != null) {
                    writeOutput("expires:" + content.getExpiresIn());
                    writeOutput("scope:" + content.getScope());
                    writeOutput("access token:" + content.getAccessToken());
                    writeOutput("token type:" + content.getTokenType());
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                handleFailure(apiName, call.request(), t);
            }
        });
    }

    @OnClick(R.id.button_eligible)
    public void sendRequestEligible() {
        String printerSerial = this.serialNumber.getText().toString();

        // Putting the serial in the name makes each log block show which device it was for, e.g.
        // checkEligible(ABC123).
        String apiName = "checkEligible("+printerSerial+")";
        writeOutput("\nSending " + apiName + "\n\n");
        Call<DeviceInfo> request = SupplyBundleAPIGenerator.create(printerSerial, this).checkEligible(printerSerial);
        request.enqueue(new Callback<DeviceInfo>() {
            @Override
            public void onResponse(Call<DeviceInfo> call, Response<DeviceInfo> response) {
                handleResponse(apiName, call.request(), response.raw());
                DeviceInfo content = response.body();
                if (content != null) {
                    writeOutput("serial:" + content.getSerial());
                    writeOutput("status:" + content.getStatus());
                }
            }

            @Override
            public void onFailure(Call<DeviceInfo> call, Throwable t) {
                handleFailure(apiName, call.request(), t);
            }
        });
    }

    @OnClick(R.id.button_resupply)
    public void sendRequestResupply() {
        String printerSerial = this.serialNumber.getText().toString();

        String apiName = "resupply("+printerSerial+")";
        writeOutput("\nSending " + apiName + "\n\n");
        // Everything but the serial is fixed in code, so each resupply call sends the same model,
        // date, contact and address.
        String printerModel = "printerModel";
        String month = "1";
        String year = "70";
        long date = 1L;
        ContactInfo contactInfo = new ContactInfo("name", "email");
        AddressInfo addressInfo = new AddressInfo("street_one", "street_two", "city", "12345");
        ResupplyRequest body = new ResupplyRequest(printerSerial, printerModel, month, year, date, contactInfo, addressInfo);
        Call<ResponseBody> request = SupplyBundleAPIGenerator.create(printerSerial, this).resupply(printerSerial, body);
        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                handleResponse(apiName, call.request(), response.raw());
                ResponseBody content = response.body();
                if (content != null) {
                    writeOutput(content.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handleFailure(apiName, call.request(), t);
            }
        });
    }

    // ****************************************************************************************************
    // Methods
    // ****************************************************************************************************
    private void writeOutput(String s) {
        // Rebuilds the whole text each time by appending the line plus a newline, so the view's
        // text grows with every call.
        this.output.setText(this.output.getText()+s+"\n");
    }

    /**
     * Logs the request URL, each header as name:value and the request body if one is present, then
     * the status code and the response body. A null request skips straight to the code.
     */
    private void handleResponse(String apiName, Request request, okhttp3.Response response) {
        writeOutput("onResponse "+apiName+":");

        if (request != null) {
            writeOutput(request.url().toString());
            Headers headers = request.headers();
            if (headers != null) {
                writeOutput("HEADERS:");
                // Headers are read by index because a header name may occur more than once, and
                // each occurrence is logged on its own line.
                for (int i = 0; i < headers.size(); i++) {
                    writeOutput(headers.name(i) + ":" + headers.value(i));
                }
            }
            RequestBody body = request.body();
            if (body != null) {
                writeOutput("BODY:" + body.toString());
            }
        }
        writeOutput("CODE:" + response.code());
        ResponseBody body = response.body();
        if (body != null) {
            writeOutput("BODY:" + body.toString());
        }
    }

    /**
     * Mirrors the request part of handleResponse but logs no URL and no status code. Instead it
     * adds the exception message and its stack frames.
     */
    private void handleFailure(String apiName, Request request, Throwable t) {
        writeOutput("onFailure "+apiName+":");

        if (request != null) {
            Headers headers = request.headers();
            if (headers != null) {
                writeOutput("HEADERS:");
                for (int i = 0; i < headers.size(); i++) {
                    writeOutput(headers.name(i) + ":" + headers.value(i));
                }
            }
            RequestBody body = request.body();
            if (body != null) {
                writeOutput("BODY:" + body.toString());
            }
        }
        writeOutput("ERROR:\n" + t.getMessage());
        StackTraceElement[] stack = t.getStackTrace();
        // An empty stack skips the STACKTRACE heading entirely.
        if (stack != null && stack.length > 0) {
            writeOutput("STACKTRACE:");
            for (int i = 0; i < stack.length; i++) {
                writeOutput(stack[i].toString());
            }
        }
    }

}
