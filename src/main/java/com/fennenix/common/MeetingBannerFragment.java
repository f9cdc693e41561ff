/*
 * A single banner page that inflates its layout once, loads the banner image named by the entry
 * passed to setlist, and on tap opens a detail screen. The screen is chosen first by getTp and
 * then, when that is 2, by getXqyFl, and the entry's fields are passed as intent extras. setlist
 * must be called before the view is first built, or the image stays empty and taps do nothing. The
 * inflated view is cached across onCreateView calls and detached from its parent in onDestroy.
 */
package com.fennenix.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennenix.R;
import com.fennenix.entity.BannerImg;
import com.fennenix.lehuo.MsgDetailActivity;
import com.fennenix.main.course.CourseDetailActivity;
import com.fennenix.main.show.SellerShow2Activity;
import com.fennenix.main.venture.VentureDetailActivity;
import com.fennenix.manager.chance.CauseDetailActivity;
import com.fennenix.manager.meeting.MeetingDetailActivity;
import com.fennenix.manager.study.StudyDetailActivity;
import com.fennenix.manager.succeed.SucceedDetailActivity;
import com.utils.UILUtils;

public class MeetingBannerFragment extends Fragment {
	/**
	 * Banner entry supplied by setlist; read when the view is first built and again on every tap.
	 */
	private BannerImg.List list;
	/**
	 * Cached root view, so the layout is inflated and the click listener attached only once per
	 * fragment instance.
	 */
	private View inflate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A later onCreateView returns the same view without reloading, so an entry set after the
		// first build is never shown.
		if (inflate == null) {
			inflate = inflater.inflate(R.layout.fragment_meeting_banner, container,false);
			ImageView imgbanner=(ImageView) inflate.findViewById(R.id.img_banner);
			 // With no entry the image view stays blank and gets no click listener.
			 if (list!=null) {
				// The image address is the entry's getPic value appended to a fixed upload base
				// path.
				UILUtils.displayImage(getActivity(), "http://mall.example/upload/logo/"+list.getPic(), imgbanner,false);
				imgbanner.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						// getTp 1 and 3 both open BannerDetailActivity with only the url; 2
						// branches on getXqyFl; any other value ignores the tap.
						switch (list.getTp()) {
						case 1:
							intent.setClass(getActivity(), BannerDetailActivity.class);
							intent.putExtra("url", list.getUrl());
							startActivity(intent);
							break;
						case 2:
							// Values 1 to 9 each open a different screen, and the id key differs
							// per target (wareId, id, metid), as does which of url, title, tel,
							// fxurl and username is sent; other values ignore the tap.
							switch (list.getXqyFl()) {
							case 1:
								intent.setClass(getActivity(), GoodsDetailActivity.class);
								intent.putExtra("wareId", list.getXqyId());
								startActivity(intent);
								break;
							case 2:
								intent.setClass(getActivity(), CourseDetailActivity.class);
								intent.putExtra("id", list.getXqyId());
								startActivity(intent);
								break;
							case 3:
								intent.setClass(getActivity(), SellerShow2Activity.class);
								intent.putExtra("id", list.getXqyId());
								// Fixed extras such as this "dptp" and the later "tp" are passed
								// as constants alongside the id.
								intent.putExtra("dptp", "3");
								startActivity(intent);
								break;
							case 4:
								intent.setClass(getActivity(), VentureDetailActivity.class);
								intent.putExtra("url",  list.getUrl());
								intent.putExtra("title", list.getTitle());
								intent.putExtra("tel", list.getTel());
								intent.putExtra("fxurl", list.getFxurl());
								startActivity(intent);
								break;
							case 5:
								intent.setClass(getActivity(), MsgDetailActivity.class);
								intent.putExtra("url", list.getUrl());
								intent.putExtra("id", list.getXqyId());
								intent.putExtra("fxurl", list.getFxurl());
								intent.putExtra("title", list.getTitle());
								startActivity(intent);
								break;
							case 6:
								intent.setClass(getActivity(), MeetingDetailActivity.class);
								intent.putExtra("metid", list.getXqyId());
								intent.putExtra("tp", 1);
								startActivity(intent);
								break;
							case 7:
								intent.setClass(getActivity(), StudyDetailActivity.class);
								intent.putExtra("id", list.getXqyId());
								startActivity(intent);
								break;
							case 8:
								intent.setClass(getActivity(), SucceedDetailActivity.class);
								intent.putExtra("url", list.getUrl());
								intent.putExtra("fxurl", list.getFxurl());
								intent.putExtra("username", list.getUsername());
								startActivity(intent);
								break;
							case 9:
								intent.setClass(getActivity(), CauseDetailActivity.class);
								intent.putExtra("url", list.getUrl());
								intent.putExtra("tel", list.getTel());
								startActivity(intent);
								break;

							default:
								break;
							}
							break;
						case 3:
							intent.setClass(getActivity(), BannerDetailActivity.class);
							intent.putExtra("url", list.getUrl());
							startActivity(intent);
							break;

						default:
							break;
						}
					}
				});

			}
		}
		return inflate;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// getParent is null when the cached view is already detached, which the check covers.
		ViewGroup parent = (ViewGroup) inflate.getParent();
		if (parent != null) {
			parent.removeView(inflate);
		}
	}

	/**
	 * Call before the fragment's view is first created, since the entry is only read during that
	 * first build.
	 */
	public void setlist(BannerImg.List list) {
		this.list = list;
	}
}
