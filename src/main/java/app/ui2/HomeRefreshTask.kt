package app.ui2

import com.brivovel.quicksave.HomeActivity

internal class HomeRefreshTask(private val ref: (HomeFragmentRef)) :
    Runnable {
    /**
     * Runs onDownloadFinished first, then asks the host HomeActivity to show its dialog.
     */
    public override fun run() {
        HomeFragment.get(ref).onDownloadFinished()
        ((HomeFragment.get(ref).requireActivity() as HomeActivity)).showDialogFragment()
    }
}
