package app.model.game;

/**
 * Nothing reads this part of a game yet, so no field is mapped.
 */
public class Description {
}
