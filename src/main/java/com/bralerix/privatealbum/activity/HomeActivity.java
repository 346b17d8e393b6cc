/*
 * Hosts a four-tab home screen. onCreate inflates the layout, then initFragment builds one
 * instance of each tab fragment, shows the first in the content container and registers this
 * activity as the click listener on the four tab buttons. Each click swaps the container to the
 * matching fragment through the inherited switchContent and unchecks the other three buttons.
 */
package com.bralerix.privatealbum.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bralerix.privatealbum.BaseActivity;
import com.bralerix.privatealbum.R;
import com.bralerix.privatealbum.fragment.FindFragment;
import com.bralerix.privatealbum.fragment.HomeFragment;
import com.bralerix.privatealbum.fragment.MineFragment;
import com.bralerix.privatealbum.fragment.NoteFragment;
import com.bralerix.privatealbum.widget.TabRadioButton;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private static final String agreeUrl = "file:///android_asset/yh.html";
    private static final String ruleUrl = "file:///android_asset/ys.html";
    /**
     * Tab fragments in button order. onClick reads them by index 0 to 3, so adding or reordering a
     * tab means keeping these indices and the switch cases aligned.
     */
    private List<Fragment> fragments;

    private HomeFragment homeFragment;
    private NoteFragment noteFragment;
    private FindFragment findFragment;
    private MineFragment mineFragment;
    private TabRadioButton rbHome, rbNote, rbFind, rbMine;

    private void initFragment() {
        fragments = new ArrayList<>();
        homeFragment = new HomeFragment();
        noteFragment = new NoteFragment();
        findFragment = new FindFragment();
        mineFragment = new MineFragment();
        fragments.add(homeFragment);
        fragments.add(noteFragment);
        fragments.add(findFragment);
        fragments.add(mineFragment);

        // Sets the inherited current-fragment field to the home tab before it is placed in the
        // container, so the first shown fragment and the recorded one match.
        mCurrFragment = fragments.get(0);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content, mCurrFragment);
        // Commits even if the activity state has already been saved, rather than throwing; the
        // transaction may then be lost on restore.
        transaction.commitAllowingStateLoss();

        rbHome = findViewById(R.id.rb_home);
        rbNote = findViewById(R.id.rb_note);
        rbFind = findViewById(R.id.rb_find);
        rbMine = findViewById(R.id.rb_mine);

        rbHome.setOnClickListener(this);
        rbNote.setOnClickListener(this);
        rbFind.setOnClickListener(this);
        rbMine.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must follow setContentView, since initFragment looks up the container and tab buttons in
        // that layout and would get null views before it.
        initFragment();
    }

    @Override
    public void onClick(View v) {
        // Only the four tab ids are handled; clicks from any other view do nothing. Each case
        // unchecks the other three buttons by hand, so every tab must be listed in every other
        // case.
        switch (v.getId()) {
            case R.id.rb_home:
                switchContent(fragments.get(0), R.id.content);
                rbNote.setChecked(false);
                rbFind.setChecked(false);
                rbMine.setChecked(false);
                break;
            case R.id.rb_note:
                switchContent(fragments.get(1), R.id.content);
                rbHome.setChecked(false);
                rbFind.setChecked(false);
                rbMine.setChecked(false);
                break;
            case R.id.rb_find:
                switchContent(fragments.get(2), R.id.content);
                rbHome.setChecked(false);
                rbNote.setChecked(false);
                rbMine.setChecked(false);
                break;
            case R.id.rb_mine:
                switchContent(fragments.get(3), R.id.content);
                rbHome.setChecked(false);
                rbNote.setChecked(false);
                rbFind.setChecked(false);
                break;
        }
    }
}
