package orion.soft;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Warning row for a feature that needs a subscription; it carries the subscription its click
 * offers.
 */
public class clsCustomPreferenceParaAdvertenciaDeSubscripcion extends clsCustomPreferenceParaAdvertencia
{
	public String subscriptionId="";
	public String subscriptionTitle="";

	public clsCustomPreferenceParaAdvertenciaDeSubscripcion(Context context,AttributeSet attrs)
	{
		super(context,attrs);
	}
}
