// The app registers its plugins (ToNativeBridge, MyCordovaPlugin) natively in res/xml/config.xml:
// there are no JavaScript plugin modules to load.
cordova.define('cordova/plugin_list', function (require, exports, module) {
    module.exports = [];
    module.exports.metadata = {};
});
