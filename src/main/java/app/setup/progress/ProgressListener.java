package app.setup.progress;

/**
 * Receives setup progress as a whole-number percent; ProgressFragment displays it as text.
 */
public interface ProgressListener
{
	void setProgress(int percent);
}
