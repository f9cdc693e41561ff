/*
 * Tabbed fragment in which a radio group picks one of three child fragments shown in a frame. Each
 * child is created on first selection with tp set to its 1-based index. A switch hides every
 * existing child and then shows or adds the chosen one in a single transaction, so children keep
 * their state. The root view is kept across onCreateView calls.
 */
package com.fennenix.lehuo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.fennenix.R;

/**
 * 乐活社区：每个分类一页 Frag_Child_LeHuo1，tp 为分类 1..3
 */
public class LeHuoFrag extends Fragment implements RadioGroup.OnCheckedChangeListener {

	private View frag_lehuo;
	private Frag_Child_LeHuo1[] frags = new Frag_Child_LeHuo1[3];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (frag_lehuo == null) {
			frag_lehuo = inflater.inflate(R.layout.frag_lehuo, null);
			RadioGroup group = (RadioGroup) frag_lehuo.findViewById(R.id.rg_lehuo);
			group.setOnCheckedChangeListener(this);
			showPage(0);
		} else if (frag_lehuo.getParent() != null) {
			((ViewGroup) frag_lehuo.getParent()).removeView(frag_lehuo);
		}
		// A reused root view is detached from its old parent first, because a view can have only
		// one parent and re-adding an attached view throws.
		return frag_lehuo;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The index is the checked button's position among the group's children, so the group must
		// hold exactly the three buttons in page order.
		showPage(group.indexOfChild(group.findViewById(checkedId)));
	}

	private void showPage(int index) {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		for (Frag_Child_LeHuo1 f : frags) {
			if (f != null) {
				ft.hide(f);
			}
		}
		if (frags[index] == null) {
			frags[index] = new Frag_Child_LeHuo1();
			frags[index].setTp(String.valueOf(index + 1));
			ft.add(R.id.lehuo_frame, frags[index]);
		} else {
			ft.show(frags[index]);
		}
		ft.commit();
	}
}
