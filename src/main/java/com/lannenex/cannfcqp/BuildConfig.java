package com.lannenex.cannfcqp;

public final class BuildConfig {
}
