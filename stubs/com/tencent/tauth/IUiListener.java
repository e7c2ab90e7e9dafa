// Stand-in for the Tencent QQ / Qzone SDK (not served by any registry): answer of a sign-in or Qzone request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
