package com.privilia.apps.mouse_wear.utils;

/**
 * Turns mouse actions into the lines that the other end reads: "left down", "left up",
 * "right down", "right up" and "move DX DY".
 */
public class RemoteController {

    private final Sender sender;

    public RemoteController(Sender sender) {
        this.sender = sender;
    }

    public void clickLeftDown() {
        sender.send("left down");
    }

    public void clickLeftUp() {
        sender.send("left up");
    }

    public void clickRightDown() {
        sender.send("right down");
    }

    public void clickRightUp() {
        sender.send("right up");
    }

    public void updateLocation(float dx, float dy) {
        sender.send("move " + dx + " " + dy);
    }
}
