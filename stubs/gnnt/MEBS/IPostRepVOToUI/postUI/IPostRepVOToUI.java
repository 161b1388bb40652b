// Replacement for the maker's IPostRepVOToUI library (not served anywhere): the screen a task's reply goes to.
package gnnt.MEBS.IPostRepVOToUI.postUI;

import android.app.Activity;

import gnnt.MEBS.HttpTrade.VO.RepVO;

public interface IPostRepVOToUI {

    /** The activity showing the screen; null once a fragment is detached. */
    Activity getActivity();

    /** Called on the task's worker thread; implementers move to the UI thread themselves. */
    void postRepVOToUI(RepVO repVO);
}
