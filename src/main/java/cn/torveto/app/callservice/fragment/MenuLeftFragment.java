/*
 * Slide-out menu that only inflates fragment_menu_left and sets no listeners of its own.
 */
package cn.torveto.app.callservice.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.torveto.app.callservice.R;

/**
 * 侧滑菜单; 菜单项的点击由MainActivity处理
 */
public class MenuLeftFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_menu_left, container, false);
    }
}
