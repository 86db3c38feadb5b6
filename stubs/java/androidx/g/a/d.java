// Stand-in name for the AndroidX Fragment (androidx.fragment.app.Fragment), as the app's code
// calls it: a(LayoutInflater, ViewGroup, Bundle) = onCreateView, a(Context) = onAttach,
// a(Bundle) = onCreate, b() = onDetach, v() = onResume, x() = onPause, m() = getActivity,
// n() = getResources, i() = getArguments, g(Bundle) = setArguments, a(Intent) = startActivity.
package androidx.g.a;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class d extends Fragment {
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void a(Context context) {
        super.onAttach(context);
    }

    public void a(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void b() {
        super.onDetach();
    }

    public void v() {
        super.onResume();
    }

    public void x() {
        super.onPause();
    }

    public FragmentActivity m() {
        return getActivity();
    }

    public Resources n() {
        return getResources();
    }

    public Bundle i() {
        return getArguments();
    }

    public void g(Bundle arguments) {
        setArguments(arguments);
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public final void onAttach(Context context) {
        a(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        a(savedInstanceState);
    }

    @Override
    public final void onDetach() {
        b();
    }

    @Override
    public final void onResume() {
        v();
    }

    @Override
    public final void onPause() {
        x();
    }
}
