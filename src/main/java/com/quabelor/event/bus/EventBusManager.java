/*
 * Routes registration, unregistration and posting through the default greenrobot EventBus, fetched
 * once on first use and cached in a public static field.
 */
package com.quabelor.event.bus;

import de.greenrobot.event.EventBus;

public class EventBusManager
{

	public static EventBus eventBus = null;

	public static EventBus getEventBust()
	{

		if (null == eventBus)
		{
			eventBus = EventBus.getDefault();
		}
		return eventBus;
	}

	public static void register(Object obj)
	{
		getEventBust().register(obj);
	}

	public static void unRegister(Object obj)
	{
		getEventBust().unregister(obj);
	}

	public static void PostEvent(Object event)
	{
		getEventBust().post(event);
	}
}
