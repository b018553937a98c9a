// Stand-in for the ad SDK's TTAdConstant (com.bytedance.sdk.openadsdk): only the constant the app uses.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public enum RitScenes {
        GAME_GIFT_BONUS
    }
}
