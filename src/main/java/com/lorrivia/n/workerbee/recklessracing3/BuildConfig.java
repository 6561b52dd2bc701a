package com.lorrivia.n.workerbee.recklessracing3;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
