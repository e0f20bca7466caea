/*
 * Forwards a tap to CustomDateRangeSelector.openDatePicker, the stored id picking which end of the
 * range to edit and the stored object cast to the selector.
 */
package valnotia.workout.creator;

import android.view.View;

public final class ClickListener implements View.OnClickListener
{
	public final int $id;
	public final Object $module;
	
	// 0 opens the picker for the start date, 1 for the end date
	@Override
	public final void onClick(View v)
	{
		int switchOn = $id;
		
		switch(switchOn)
		{
			case 0:
			{
				CustomDateRangeSelector.openDatePicker((CustomDateRangeSelector) $module, true);
				
				return;
			}
			case 1:
			{
				CustomDateRangeSelector.openDatePicker((CustomDateRangeSelector) $module, false);
				
				return;
			}
			default:
			{
				// Any other id ends in a NullPointerException, as throwing null does.
				throw null;
			}
		}
	}
	
	public ClickListener(int id, Object module)
	{
		this.$id = id;
		this.$module = module;
	}
}
