// Stand-in for the platform's removed hidden provider android.provider.Im (instant messaging), of which com.dalretra.ghome.activity.PlayerActivity declares an Account field.
package android.provider;

public class Im {
	public static class Account {
	}
}
