// MRAID bridge for Elmelia creatives. The page calls the SDK through "mraid://" URLs, which
// MraidDataHandler catches: mraid://close and mraid://open?url=...
(function () {
    var listeners = {}, supports = {}, state = 'loading';
    function fire(event, args) {
        var list = (listeners[event] || []).slice();
        for (var i = 0; i < list.length; i++) list[i].apply(null, args || []);
    }
    function call(command) {
        window.location.href = 'mraid://' + command;
    }
    var mraid = window.mraid = {
        FEATURES: {SMS: 'sms', PHONE: 'tel', CALENDAR: 'calendar', STORE_PICTURE: 'storePicture', INLINE_VIDEO: 'inlineVideo'},
        getVersion: function () { return '2.0'; },
        getState: function () { return state; },
        isViewable: function () { return true; },
        addEventListener: function (event, listener) { (listeners[event] = listeners[event] || []).push(listener); },
        removeEventListener: function (event, listener) {
            var list = listeners[event] || [], i = list.indexOf(listener);
            if (i >= 0) list.splice(i, 1);
        },
        setSupports: function (feature, value) { supports[feature] = value; },
        supports: function (feature) { return supports[feature] === true; },
        open: function (url) { call('open?url=' + encodeURIComponent(url)); },
        close: function () { state = 'hidden'; fire('stateChange', [state]); call('close'); },
        triggerErrorEvent: function (message, action) { fire('error', [message, action]); }
    };
    window.addEventListener('load', function () {
        state = 'default';
        fire('ready');
        fire('stateChange', [state]);
    });
})();
