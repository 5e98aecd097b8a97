package app.cache;

public interface ResultCallback {
	public void onResult(Object result);
}
