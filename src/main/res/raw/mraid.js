// MRAID bridge for Elmelia creatives: the members that the SDK's own scripts call (MraidUtility)
// and that a creative needs to close itself and open its link. The page calls the SDK through
// "mraid://" URLs, which MraidDataHandler catches: mraid://close and mraid://open?url=...
window.mraid = {
    FEATURES: {SMS: 'sms', PHONE: 'tel', CALENDAR: 'calendar', STORE_PICTURE: 'storePicture', INLINE_VIDEO: 'inlineVideo'},
    supported: {},
    setSupports: function (feature, value) { this.supported[feature] = value; },
    triggerErrorEvent: function (message) { console.log('mraid error: ' + message); },
    open: function (url) { window.location.href = 'mraid://open?url=' + encodeURIComponent(url); },
    close: function () { window.location.href = 'mraid://close'; }
};
