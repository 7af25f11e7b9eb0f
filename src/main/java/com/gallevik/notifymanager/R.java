package com.gallevik.notifymanager;

public final class R {
    private R() {
    }
}
