/*
 * Constant state whose newDrawable returns the static lk.a on every call and which reports no
 * changing configurations.
 */
package com.google.android.gms.internal;

import android.graphics.drawable.Drawable;

final class ll extends Drawable.ConstantState {
    private ll() {
    }

    ll(byte paramByte) {
        this();
    }

    @Override
    public final int getChangingConfigurations() {
        return 0;
    }

    @Override
    public final Drawable newDrawable() {
        return lk.a;
    }
}
