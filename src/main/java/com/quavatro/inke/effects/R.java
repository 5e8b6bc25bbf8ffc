package com.quavatro.inke.effects;

public final class R {
}
