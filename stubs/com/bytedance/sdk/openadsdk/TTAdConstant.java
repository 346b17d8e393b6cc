package com.bytedance.sdk.openadsdk;

/**
 * 广告SDK的替身（本项目按调用方编写，无广告服务器、无网络）：展示场景常量
 */
public class TTAdConstant {

    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
