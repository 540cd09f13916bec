package stickers;

// SKELETON: to be written (issue 7)
public abstract class StickerItem {
}
