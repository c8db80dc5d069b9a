package com.dralevia.digdeep.events;

public class UIReadyEvent extends Event {
}
