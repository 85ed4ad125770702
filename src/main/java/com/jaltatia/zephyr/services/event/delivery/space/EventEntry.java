package com.jaltatia.zephyr.services.event.delivery.space;

/**
 * An event written to the data grid; also the template that listeners register with.
 */
public class EventEntry
{
}
