package com.quabevik.main;

/**
 * Shows the seconds left, which is the full banner's delay minus the task's elapsed count, in the
 * tip text, then advances the count. With a delay of 5 the labels run 5s, 4s, 3s.
 */
final class CountdownUiUpdater implements Runnable {
    private CountdownTask task;

    CountdownUiUpdater(CountdownTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (task.adView.tipText != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(String.valueOf(task.adView.fullBanner.getDelay() - task.elapsedSeconds++));
            sb.append("s");
            task.adView.tipText.setText(sb.toString());
        }
    }
}
