package app.scene;

/**
 * A replacement model for a worn item, kept per item id by the player appearance; nothing here fills
 * that table.
 */
public final class EquipmentOverride {
}
