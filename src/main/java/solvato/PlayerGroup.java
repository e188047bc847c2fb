package solvato;

/**
 * Definitions of groups which can be assigned to players
 *
 *
 */
public enum PlayerGroup {

    /**
     * Not yet assigned
     */
    PLAYER_GROUP_UNSET("?", -1),
    /**
     * Group A
     */
    PLAYER_GROUP_A("A", 0),
    /**
     * Group B
     */
    PLAYER_GROUP_B("B", 1);

    /**
     * Creates a group type
     *
     * @param lbl group label
     * @param index group index
     */
    PlayerGroup(String lbl, int index) {
    }
}
