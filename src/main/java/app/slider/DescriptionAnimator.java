/*
 * Controls the slide description overlay by finding the view with id description_layout inside a
 * slide's view and toggling its visibility. Hiding and resetting both make it invisible, and a
 * slide start changes nothing. Showing makes it visible and animates it over 500 ms.
 */
package app.slider;

import android.view.View;

import com.daimajia.slider.library.Animations.BaseAnimationInterface;
import com.daimajia.slider.library.R;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class DescriptionAnimator implements BaseAnimationInterface {
	@Override
	public void onCurrentItemDisappear(View view) {
	}
	
	@Override
	public void onPrepareCurrentItemLeaveScreen(View view) {
		// The view is looked up again on each call, so a slide without a description layout is
		// skipped with no effect.
		if(view.findViewById(R.id.description_layout) != null){
			view.findViewById(R.id.description_layout).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPrepareNextItemShowInScreen(View view) {
		if(view.findViewById(R.id.description_layout) != null){
			view.findViewById(R.id.description_layout).setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onNextItemAppear(View view){
		View description = view.findViewById(R.id.description_layout);
		if(description != null){
			// The current y is read before the overlay is made visible, and the animation runs
			// from height pixels below that y back to it.
			float y = ViewHelper.getY(description);
			view.findViewById(R.id.description_layout).setVisibility(View.VISIBLE);
			// slides the description up from below its current position
			ObjectAnimator.ofFloat(description, "y",  y + description.getHeight(), y)
			.setDuration(500).start();
		}
	}
	
}
