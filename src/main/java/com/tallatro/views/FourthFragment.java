/*
 * A fragment that only inflates the user_center layout, without attaching it to the container, and
 * keeps the inflated root in mView.
 */
package com.tallatro.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tallatro.quickmock.R;

public class FourthFragment extends Fragment {

    private View mView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.user_center, container, false);

        return mView;
    }
}
