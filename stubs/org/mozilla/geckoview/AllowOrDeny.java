// Stand-in for GeckoView's AllowOrDeny, written from this project's callers.
package org.mozilla.geckoview;

public enum AllowOrDeny {
    ALLOW,
    DENY
}
