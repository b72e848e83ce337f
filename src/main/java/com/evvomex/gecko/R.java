package com.evvomex.gecko;

public final class R {
}
