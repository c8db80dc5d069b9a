/*
 * Event whose public packName field is read and written directly and stays null until assigned.
 */
package com.dralevia.digdeep.events;

public class MediaPackLoaded extends Event {
	public String packName;
}
