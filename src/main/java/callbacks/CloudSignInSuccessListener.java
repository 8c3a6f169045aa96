package callbacks;

import android.content.Context;

import c6.OnSuccessListener;

/**
 * One type with two roles, fixed by variant. Variant 15 is told of a finished Google sign-in on
 * the settings screen (target: that activity) and turns the cloud backup ("ntbcp") preference on,
 * which the settings checkbox only ever turns off. Other variants are the tab sources of
 * TabLayoutPagerMediator, which reads variant and target itself.
 */
public final class CloudSignInSuccessListener implements OnSuccessListener {
    public final int variant;
    public final Object target;

    public CloudSignInSuccessListener(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final void onSuccess(Object account) {
        if (variant == 15) {
            Context context = (Context) target;
            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                    .edit().putBoolean("ntbcp", true).commit();
        }
    }
}
