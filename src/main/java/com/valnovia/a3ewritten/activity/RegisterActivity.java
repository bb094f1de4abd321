/*
 * Hosts a two-step sign-up in fl_root. onCreate shows VerifyPhoneFragment, and next swaps in
 * PerfectInfoFragment with the verified phone, adding the swap to the back stack. onBackPressed
 * pops that entry to return to phone verification, and only with an empty stack does it fall back
 * to the default.
 */
package com.valnovia.a3ewritten.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dx168.framework.utils.Logger;
import com.valnovia.a3ewritten.R;
import com.valnovia.a3ewritten.basic.BaseActivity;
import com.valnovia.a3ewritten.fragment.PerfectInfoFragment;
import com.valnovia.a3ewritten.fragment.VerifyPhoneFragment;

public class RegisterActivity extends BaseActivity {

    private static final String FRAGMENT_TAG_VERIFY_PHONE = "VERIFY_PHONE";
    private static final String FRAGMENT_TAG_PERFECT_INFO = "PERFECT_INFO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        // After a recreation the fragment manager may already hold the tagged fragment, so it is
        // reused instead of a second instance being created.
        VerifyPhoneFragment verifyPhoneFragment = (VerifyPhoneFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_VERIFY_PHONE);
        if (verifyPhoneFragment == null) {
            verifyPhoneFragment = new VerifyPhoneFragment();
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_root, verifyPhoneFragment, FRAGMENT_TAG_VERIFY_PHONE);
        ft.commit();
    }

    public void next(String phone) {
        PerfectInfoFragment perfectInfoFragment = (PerfectInfoFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PERFECT_INFO);
        if (perfectInfoFragment == null) {
            perfectInfoFragment = new PerfectInfoFragment();
        }
        // The phone is set before the transaction so the fragment has it once shown.
        perfectInfoFragment.setPhone(phone);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_root, perfectInfoFragment, FRAGMENT_TAG_PERFECT_INFO);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // Zero entries means only the phone step is shown, so back closes the activity as usual.
        if (fm.getBackStackEntryCount() > 0) {
            Logger.d(TAG, "popping backstack");
            fm.popBackStack();
        } else {
            Logger.d(TAG, "nothing on backstack, calling super");
            super.onBackPressed();
        }
    }
}
