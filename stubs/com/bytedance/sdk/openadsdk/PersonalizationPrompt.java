// Stand-in for the Pangle (穿山甲) ad SDK, which no registry serves: init succeeds and every load answers with a blank placeholder ad.
package com.bytedance.sdk.openadsdk;

public final class PersonalizationPrompt {
}
