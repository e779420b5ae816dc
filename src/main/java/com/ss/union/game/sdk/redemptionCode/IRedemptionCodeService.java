/*
 * Declares the two redemption code calls. Each answers through its own callback type, with success
 * text or a failure code and message.
 */
package com.ss.union.game.sdk.redemptionCode;

import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeConfirmCallback;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeInquireCallback;

public interface IRedemptionCodeService {
    void confirmRedeemCode(String code, LGRedemptionCodeConfirmCallback callback);

    void inquireRedeemCode(String code, LGRedemptionCodeInquireCallback callback);
}
