/*
 * Run by WebViewActivityClient on each finished page of a version 2 widget book, after the
 * bridge (ApiJsBridge) has defined the page's Widget object. It joins the page's own calls to
 * the book's native objects: a page that closes itself ends the book, and the page can set the
 * volume. Kept free of percent signs: it travels as a javascript: address.
 */
(function () {
    if (typeof Widget == 'undefined') {
        return;
    }
    window.close = function () {
        Widget.close();
    };
    Widget.Multimedia.setVolume = function (volume) {
        window.NeusoftMultimedia.setVolume(volume);
    };
    Widget.Multimedia.AudioPlayer.setVolume = Widget.Multimedia.setVolume;
})();
