package org.mozilla.geckoview.thirdparty;

public final class R {
}
